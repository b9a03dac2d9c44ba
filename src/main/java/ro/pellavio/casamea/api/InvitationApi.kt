/*
 * Declares the Retrofit calls for sharing a loan with collaborators, most of them keyed by the
 * loan id in the path. They answer, create, list and delete invitations, list collaborators, and
 * find the document types or collaborators that match a role or document code. Status-only calls
 * return a raw Call, and calls with a parsed result return an RxJava Single.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ro.pellavio.casamea.api.request.AcceptanceRequest
import ro.pellavio.casamea.api.request.InvitationRequest
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.UserProfile
import ro.pellavio.casamea.services.response.InvitationsResponse

interface InvitationApi {

    /**
     * The AcceptanceRequest body carries the accepted flag, so this one POST either accepts or
     * declines the invitation, depending on that boolean.
     */
    @POST("loans/{loanId}/invitations/{inviteId}")
    fun updateInvitation(
            @Path("loanId") loanId: Long,
            @Path("inviteId") inviteId: Long,
            @Body request: AcceptanceRequest
    ): Call<ResponseBody>

    @GET("loans/{loanId}/collaborators")
    fun getCollaborators(@Path("loanId") loanId: Long): Single<InvitationsResponse>

    @POST("loans/{loanId}/invitations")
    fun createInvitation(
            @Path("loanId") loanId: Long,
            @Body request: InvitationRequest
    ): Single<Invitation>

    @GET("loans/invitations")
    fun getInvitations(): Single<List<Invitation>>

    @GET("loans/{loanId}/invitations/doc-types/role/{role}")
    fun getInvitationDocumentTypes(
            @Path("loanId") loanId: Long,
            @Path("role") role: String
    ): Single<List<Document>>

    @DELETE("loans/{loanId}/invitations/{inviteId}")
    fun deleteInvitation(
            @Path("loanId") loanId: Long,
            @Path("inviteId") inviteId: Long
    ): Call<ResponseBody>

    /**
     * Returns UserProfile entries for the given document code, and CollaboratorsViewModel turns
     * them into list rows.
     */
    @GET("loans/{loanId}/collaborators/documentTypeCode/{docCode}")
    fun getCollaboratorsByDocumentType(
            @Path("loanId") loanId: Long,
            @Path("docCode") docCode: String
    ): Single<List<UserProfile>>

}
