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
     * Each interface proxy is built on first use and then reused for the life of this repository.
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
     * Every method below only delegates to one interface call and returns it unexecuted, so the
     * caller decides when and how it runs.
     */
    fun fetchStageInfo(stageCode: String) : Single<StageInfo> {
        return loansInterface.getStageInfo(stageCode)
    }

    fun fetchStages(loanId: Long) : Single<List<Stage>> {
        return loansInterface.getLoanStages(loanId = loanId)
    }

    fun fetchDocumentTypesByCategory(category: String) : Single<String> {
        return userInterface.getPrivacyInformation(category)
    }

    fun fetchNotifications() : Single<UnreadCount> {
        return notificationInterface.getUnreadNotificationCount()
    }

    /**
     * The JSON object is sent as its string form, not as a typed body.
     */
    fun submitUserData(requestBody: JSONObject): Single<LoginResponse> {
        return userInterface.login(requestBody.toString())
    }

    fun deleteNotification(id: Long): Call<Void> {
        return notificationInterface.markNotificationOpened(id)
    }

    fun cancelLoan(loanId: Long): Call<ResponseBody> {
        return loansInterface.quitLoan(loanId)
    }

    fun sendInvitation(loanId: Long, inviteDetails: InvitationRequest):
            Single<Invitation> {
        return collaboratorInterface.createInvitation(loanId, inviteDetails)
    }

    fun updatePersonalData(editPersonalDataRequest: UserProfileRequest) : Single<UserProfileRequest> {
        return userInterface.updateUser(editPersonalDataRequest)
    }

    fun updatePropertyDetails(loanId : Long, propertyDetails: PropertyDetails) : Single<PropertyDetails> {
        return loansInterface.updateLoanProperties(loanId,propertyDetails)
    }
    
    fun requestAccessToken(tokenRequest: FcmTokenRequest) : Call<ResponseBody> {
        return userInterface.registerFcmToken(tokenRequest)
    }

    /**
     * The file argument supplies only the multipart file name; the bytes sent come from the
     * progress body. The form field is always named "file".
     */
    fun uploadDocument(loanId : Long, file: File, progress: FileRequestBody) : Single<FileInfo> {
        val mFile : MultipartBody.Part  = MultipartBody.Part.createFormData("file", file.name, progress);
        return fmInterface.uploadDocumentFile(loanId, mFile)
    }

    /**
     * The boolean is wrapped in an AcceptanceRequest, so one endpoint serves both accepting and
     * declining.
     */
    fun respondToInvitation(loanId : Long, invitationId: Long, accept: Boolean): Call<ResponseBody> {
        return collaboratorInterface.updateInvitation(loanId, invitationId, AcceptanceRequest(accept))
    }

    fun logout() : Call<ResponseBody> {
        return userInterface.acceptTermsAndConditions()
    }

    fun deleteUserAccount() : Call<ResponseBody> {
        return userInterface.isLoggedIn()
    }

    fun deleteDocument(documentId: Long) : Call<ResponseBody> {
        return fmInterface.deleteDocument(documentId)
    }

    fun deleteFile(documentId: Long, fileId: Long) : Call<ResponseBody> {
        return fmInterface.deleteDocumentFile(documentId, fileId)
    }

    fun removeCollaborator(loanId: Long, userId: Long) : Call<ResponseBody> {
        return collaboratorInterface.deleteInvitation(loanId, userId)
    }

    fun removeFileAttachment(documentId: Long, fileId: Long) : Call<ResponseBody> {
        return fmInterface.downloadDocumentFile(documentId,fileId)
    }

    fun fetchCollaboratorStatus(loanId: Long) : Single<InvitationsResponse> {
        return collaboratorInterface.getCollaborators(loanId)
    }

    fun fetchDocumentCollaborators(loanId: Long, docCode: String) :
            Single<List<UserProfile>> {
        return collaboratorInterface.getCollaboratorsByDocumentType(loanId, docCode)
    }

    fun fetchCollaboratorsByRole(loanId: Long, role: String) :
            Single<List<Document>> {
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
    
    fun fetchFiles(documentId: Long) : Single<List<HistoryEntry>> {
        return fmInterface.getDocumentHistory(documentId)
    }

    /*
    * Loan-related calls
    *  */
    fun fetchLoanDetails(loanId: Long, includeCoApplicants: Boolean): Single<Loan> {
        // The flag is passed through unchanged, so whether co-applicants are included is up to the
        // caller.
        return loansInterface.getLoan(loanId,
            includeCoApplicants
        )
    }

    // The remaining filters keep the interface defaults
    fun fetchLoans(drafts: Boolean, pending: Boolean = true): Single<List<Applicant>> {
        // Pending defaults to true, so approved loans with documents are included unless the
        // caller opts out.
        return loansInterface.getLoansSummary(
            finalised = drafts,
            loadDocsNo = pending
        )
    }

    /**
     * With the defaults, the request asks for start 0 and count 5. The count is passed as the
     * endpoint's size argument.
     */
    fun fetchLoansPaged(
            drafts: Boolean,
            pending: Boolean = true,
            start: Int = 0,
            count: Int = 5): Single<List<Applicant>> {
        return loansInterface.getLoansSummary(
                finalised = drafts,
                loadDocsNo = pending,
                page = start,
                size = count
        )
    }

    /*
    *
    * Notification-related calls
    * */
    fun fetchNotificationsByType(type: String?) : Single<List<Message>> {
        // The type may be null and is forwarded as is.
        return notificationInterface.getNotifications(type)
    }

    fun fetchInvitations(): Single<List<Invitation>> {
        return collaboratorInterface.getInvitations()
    }

    /*
    * The names the view models call; each is the method above that makes the same HTTP call.
    * */
    fun validateSession() = deleteUserAccount()
    fun login(requestBody: JSONObject) = submitUserData(requestBody)
    fun updateFcmToken(tokenRequest: FcmTokenRequest) = requestAccessToken(tokenRequest)
    fun acceptTermsCall() = logout()
    fun getAgreementText(category: String) = fetchDocumentTypesByCategory(category)
    fun fetchInboxCount() = fetchNotifications()
    fun getStages(loanId: Long) = fetchStages(loanId)
    fun getPendingInvitations() = fetchInvitations()
    fun getLoansSummary(drafts: Boolean, pending: Boolean = true) = fetchLoans(drafts, pending)
    fun getInvitations(loanId: Long) = fetchCollaboratorStatus(loanId)
    fun getCollaboratorDocuments(loanId: Long, role: String) = fetchCollaboratorsByRole(loanId, role)
    fun saveProperty(loanId: Long, propertyDetails: PropertyDetails) = updatePropertyDetails(loanId, propertyDetails)
    fun deleteInvitation(loanId: Long, invitationId: Long) = removeCollaborator(loanId, invitationId)
    fun quitLoan(loanId: Long) = cancelLoan(loanId)
    fun downloadUnknownFile(documentId: Long, fileId: Long) = deleteFile(documentId, fileId)
    fun downloadDocument(documentId: Long) = deleteDocument(documentId)
}
