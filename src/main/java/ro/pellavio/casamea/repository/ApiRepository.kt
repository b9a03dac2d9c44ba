/*
 * Maps application calls one-to-one onto five Retrofit service interfaces, each proxy built lazily
 * on first use and reused afterwards. Methods mostly forward their arguments, converting a few on
 * the way: a JSONObject to its string, a File to a multipart part, a flag to an AcceptanceRequest.
 * Reads and updates return RxJava Single values, while deletes, downloads and one-off actions
 * return a raw Retrofit Call that the caller must execute or enqueue itself. Loan summaries come
 * in an unpaged and a paged variant over the same endpoint.
 */
package ro.pellavio.casamea.repository

import io.reactivex.Single
import java.io.File
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import ro.pellavio.casamea.api.AuthApi
import ro.pellavio.casamea.api.DocumentApi
import ro.pellavio.casamea.api.InvitationApi
import ro.pellavio.casamea.api.LoanApi
import ro.pellavio.casamea.api.NotificationApi
import ro.pellavio.casamea.api.request.AcceptanceRequest
import ro.pellavio.casamea.api.request.FcmTokenRequest
import ro.pellavio.casamea.api.request.InvitationRequest
import ro.pellavio.casamea.api.request.UserProfileRequest
import ro.pellavio.casamea.models.Applicant
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentTypeInfo
import ro.pellavio.casamea.models.HistoryEntry
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.StageInfo
import ro.pellavio.casamea.models.UserProfile
import ro.pellavio.casamea.models.inbox.Message
import ro.pellavio.casamea.models.inbox.UnreadCount
import ro.pellavio.casamea.services.response.FileInfo
import ro.pellavio.casamea.services.response.InvitationsResponse
import ro.pellavio.casamea.services.response.LoginResponse
import ro.pellavio.casamea.utils.FileRequestBody

/*
    Single point of interaction between the application and server Retrofit interfaces
* */
class ApiRepository(private val retrofit: Retrofit) {

    /**
     * by lazy defers retrofit.create until the first call, and the default synchronized lazy
     * builds each proxy only once even across threads.
     */
    private val loansInterface : LoanApi by lazy { retrofit.create<LoanApi>(LoanApi::class.java) }
    private val fmInterface : DocumentApi by lazy { retrofit.create<DocumentApi>(DocumentApi::class.java) }
    private val collaboratorInterface : InvitationApi by lazy { retrofit.create<InvitationApi>(InvitationApi::class.java) }
    private val userInterface : AuthApi by lazy { retrofit.create<AuthApi>(AuthApi::class.java) }
    private val notificationInterface : NotificationApi by lazy { retrofit.create<NotificationApi>(NotificationApi::class.java) }


    companion object {
        private val TAG: String = ApiRepository::class.java.simpleName
    }

    /**
     * Stage info is looked up by code alone, while fetchDocumentType and fetchLoanDocuments also
     * need the loan.
     */
    fun fetchStageInfo(stageCode: String) : Single<StageInfo> {
        return loansInterface.getStageInfo(stageCode)
    }

    fun getStages(loanId: Long) : Single<List<Stage>> {
        return loansInterface.getLoanStages(loanId = loanId)
    }

    fun fetchPrivacyInformation(category: String) : Single<String> {
        return userInterface.getPrivacyInformation(category)
    }

    /**
     * This UnreadCount comes from the inbox models and the notification service, a different type
     * from the one ChatRepository returns per room.
     */
    fun fetchInboxCount() : Single<UnreadCount> {
        return notificationInterface.getUnreadNotificationCount()
    }

    fun login(requestBody: JSONObject): Single<LoginResponse> {
        // The body is sent as the JSON object's string form, not as a converted object.
        return userInterface.login(requestBody.toString())
    }

    /**
     * Returning a Call means nothing is sent until the caller executes or enqueues it; the same
     * holds for every Call-returning method below.
     */
    fun markNotificationOpened(id: Long): Call<Void> {
        return notificationInterface.markNotificationOpened(id)
    }

    fun quitLoan(loanId: Long): Call<ResponseBody> {
        return loansInterface.quitLoan(loanId)
    }

    fun sendInvitation(loanId: Long, inviteDetails: InvitationRequest):
            Single<Invitation> {
        return collaboratorInterface.createInvitation(loanId, inviteDetails)
    }

    /**
     * The response is deserialised into the same UserProfileRequest type that was sent.
     */
    fun updatePersonalData(editPersonalDataRequest: UserProfileRequest) : Single<UserProfileRequest> {
        return userInterface.updateUser(editPersonalDataRequest)
    }

    fun updatePropertyDetails(loanId : Long, propertyDetails: PropertyDetails) : Single<PropertyDetails> {
        return loansInterface.updateLoanProperties(loanId,propertyDetails)
    }
    
    fun updateFcmToken(tokenRequest: FcmTokenRequest) : Call<ResponseBody> {
        return userInterface.registerFcmToken(tokenRequest)
    }

    fun uploadDocument(loanId : Long, file: File, progress: FileRequestBody) : Single<FileInfo> {
        // The part is named file and carries the file's own name; its bytes come from the given
        // FileRequestBody, the File supplying only the name.
        val mFile : MultipartBody.Part  = MultipartBody.Part.createFormData("file", file.name, progress);
        return fmInterface.uploadDocumentFile(loanId, mFile)
    }

    fun respondToInvitation(loanId : Long, invitationId: Long, accept: Boolean): Call<ResponseBody> {
        // The boolean is wrapped in an AcceptanceRequest body, so one call both accepts and
        // declines.
        return collaboratorInterface.updateInvitation(loanId, invitationId, AcceptanceRequest(accept))
    }

    fun acceptTerms() : Call<ResponseBody> {
        return userInterface.acceptTermsAndConditions()
    }

    fun validateSession() : Call<ResponseBody> {
        return userInterface.isLoggedIn()
    }

    fun deleteDocument(documentId: Long) : Call<ResponseBody> {
        return fmInterface.deleteDocument(documentId)
    }

    fun deleteFile(documentId: Long, fileId: Long) : Call<ResponseBody> {
        return fmInterface.deleteDocumentFile(documentId, fileId)
    }

    fun deleteInvitation(loanId: Long, invitationId: Long) : Call<ResponseBody> {
        return collaboratorInterface.deleteInvitation(loanId, invitationId)
    }

    /**
     * The caller owns the returned ResponseBody and must close it after reading, as with any
     * OkHttp body.
     */
    fun downloadDocumentFile(documentId: Long, fileId: Long) : Call<ResponseBody> {
        return fmInterface.downloadDocumentFile(documentId,fileId)
    }

    fun getInvitations(loanId: Long) : Single<InvitationsResponse> {
        return collaboratorInterface.getCollaborators(loanId)
    }

    fun fetchDocumentCollaborators(loanId: Long, docCode: String) :
            Single<List<UserProfile>> {
        return collaboratorInterface.getCollaboratorsByDocumentType(loanId, docCode)
    }

    fun fetchDocumentTypesByRole(loanId: Long, role: String) :
            Single<List<Document>> {
        // Served by the invitation interface rather than the document one, although the result is
        // a list of documents.
        return collaboratorInterface.getInvitationDocumentTypes(loanId, role)
    }

    fun fetchDocument(documentId: Long): Single<Document> {
        return fmInterface.getDocument(documentId)
    }

    fun fetchDocumentType(loanId: Long, stageCode: String, documentCode: String) :
            Single<DocumentTypeInfo> {
        return loansInterface.getDocumentTypeInfo(loanId, stageCode, documentCode)
    }

    fun fetchLoanDocuments(loanId: Long, stageId: Long) : Single<List<Document>> {
        return loansInterface.getStageDocuments(loanId, stageId)
    }
    
    fun fetchDocumentHistory(documentId: Long) : Single<List<HistoryEntry>> {
        return fmInterface.getDocumentHistory(documentId)
    }

    /*
    * Loan-related calls
    *  */
    fun fetchLoanDetails(loanId: Long, loadProperty: Boolean): Single<Loan> {
        // The flag is passed through unchanged, so whether the property is loaded is up to the
        // caller.
        return loansInterface.getLoan(loanId,
            loadProperty
        )
    }

    // The remaining filters keep the interface defaults
    fun getLoansSummary(finalised: Boolean, loadDocsNo: Boolean = true): Single<List<Applicant>> {
        // loadDocsNo defaults to true, so the document counts are loaded unless the caller opts
        // out.
        return loansInterface.getLoansSummary(
            finalised = finalised,
            loadDocsNo = loadDocsNo
        )
    }

    /**
     * With the defaults, the request asks for start 0 and count 5. The count is passed as the
     * endpoint's size argument.
     */
    fun fetchLoansPaged(
            finalised: Boolean,
            loadDocsNo: Boolean = true,
            start: Int = 0,
            count: Int = 5): Single<List<Applicant>> {
        // start goes to the page parameter unchanged, so fetchLoansPaged(true, start = 2) sends
        // page 2 and size 5.
        return loansInterface.getLoansSummary(
                finalised = finalised,
                loadDocsNo = loadDocsNo,
                page = start,
                size = count
        )
    }

    /*
    *
    * Notification-related calls
    * */
    fun fetchNotifications(dateUntil: String?) : Single<List<Message>> {
        // The date may be null and is forwarded as is.
        return notificationInterface.getNotifications(dateUntil)
    }

    /**
     * Unlike getInvitations, no loan id is passed and the result is a plain list instead of an
     * InvitationsResponse.
     */
    fun getPendingInvitations(): Single<List<Invitation>> {
        return collaboratorInterface.getInvitations()
    }
}
