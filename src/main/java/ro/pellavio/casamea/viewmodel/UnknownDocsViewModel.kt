/*
 * Exposes the current loan's document of unknown type and its files, and deletes single files from
 * it. deleteFile starts an asynchronous Retrofit call. Its callback publishes the deleted file id
 * on success, or an error state on failure. Observers of deleteFileLiveData therefore learn which
 * file was removed.
 */
package ro.pellavio.casamea.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class UnknownDocsViewModel : BaseViewModel() {
   val deleteFileLiveData: LiveData<Long>
      get() = mutableDeleteFileLiveData

   private val mutableDeleteFileLiveData = MutableLiveData<Long>()

   companion object {
      val TAG: String = UnknownDocsViewModel::class.java.simpleName
   }

   init {
      App.graph.inject(this)
   }

   /**
    * Read fresh from the loan on every access, and null when the loan has no unknown-type
    * document.
    */
   val document: Document?
      get() {
         return fetchLoan().unknownTypeDocument
      }

   val currentFiles: List<CurrentFile>
      get() {
         // Empty when the loan has no unknown-type document or it has no file list.
         return fetchLoan().unknownTypeDocument?.files ?: emptyList()
      }

   override fun onLoanChanged() {
      // Touching currentFiles reads the changed loan's unknown files.
      currentFiles
   }

   fun deleteFile(documentId: Long, fileId: Long) {
      repository.deleteFile(documentId, fileId).enqueue(DeleteFileCallback(fileId))
   }

   /**
    * Keeps the file id so that onResponse can report which file was removed.
    */
   internal inner class DeleteFileCallback(private val fileId: Long) : Callback<ResponseBody> {
      override fun onResponse(call: Call<ResponseBody>,
                              response: Response<ResponseBody>) {
         if (response.isSuccessful) {
            Log.d(TAG, "file deleted")
            mutableDeleteFileLiveData.value = fileId
         } else {
            // A non-success reply passes its code and error body to handleHttpException, along
            // with a lambda that posts a delete ActionError.
            handleHttpException(response.code(), response.errorBody(), {
               Log.d(TAG, "file delete failed")
               mutableErrorLiveData.value = UiState.ActionError(actionType = ActionType.DELETE)
            })
         }
      }

      /**
       * Reached when no response arrives at all, for example on a network failure. The lambda
       * given to handleError posts the same delete ActionError as the HTTP error path.
       */
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
         handleError(t, {
            Log.e(TAG, "file delete error")
            mutableErrorLiveData.value = UiState.ActionError(actionType = ActionType.DELETE)
         })
      }
   }

}
