/*
 * Declares the Retrofit calls for one document and its files: fetch, delete, history, upload and
 * download. The deletes and the download return a raw Call, so the caller handles the response
 * itself. The reads and the upload return an RxJava Single.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.HistoryEntry
import ro.pellavio.casamea.services.response.FileInfo

interface DocumentApi {

    @DELETE("documents/{id}")
    fun deleteDocument(@Path("id") id: Long): Call<ResponseBody>

    @GET("documents/{id}")
    fun getDocument(@Path("id") id: Long): Single<Document>

    @DELETE("documents/{docId}/files/{fileId}")
    fun deleteDocumentFile(
            @Path("docId") docId: Long,
            @Path("fileId") fileId: Long
    ): Call<ResponseBody>

    @GET("documents/{id}/history")
    fun getDocumentHistory(@Path("id") id: Long): Single<List<HistoryEntry>>

    /**
     * The file goes up as a single multipart part that the caller builds, and the reply is parsed
     * into FileInfo.
     */
    @Streaming
    @Multipart
    @POST("documents/{id}/upload/")
    fun uploadDocumentFile(
            @Path("id") id: Long,
            @Part part: MultipartBody.Part
    ): Single<FileInfo>

    @Streaming
    @GET("documents/{docId}/files/{fileId}/download")
    fun downloadDocumentFile(
            @Path("docId") docId: Long,
            @Path("fileId") fileId: Long
    ): Call<ResponseBody>

}
