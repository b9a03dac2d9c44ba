/*
 * Declares the Retrofit calls for loans: the paged summary list, a single loan, its stages and
 * their documents, stage and document-type details, property updates and leaving a loan. Every
 * call returns an RxJava Single except quitLoan, which returns a raw Call because only the status
 * matters.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ro.pellavio.casamea.models.Applicant
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentTypeInfo
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.StageInfo

interface LoanApi {

    /**
     * Sends the property details with POST and expects the stored PropertyDetails back.
     */
    @POST("loans/{id}/properties")
    fun updateLoanProperties(
            @Path("id") id: Long,
            @Body propertyDetails: PropertyDetails
    ): Single<PropertyDetails>

    /**
     * loadUser and loadProperty default to true, and page and size default to null. Retrofit drops
     * a null query parameter, so leaving page and size unset sends no paging at all. finalised and
     * loadDocsNo have no default and must always be given.
     */
    @GET("loans/summary")
    fun getLoansSummary(
            @Query("finalised") finalised: Boolean,
            @Query("loadUser") loadUser: Boolean = true,
            @Query("loadProperty") loadProperty: Boolean = true,
            @Query("loadDocsNo") loadDocsNo: Boolean,
            @Query("page") page: Int? = null,
            @Query("size") size: Int? = null
    ): Single<List<Applicant>>

    @GET("stageTypes/code/{stageCode}")
    fun getStageInfo(@Path("stageCode") stageCode: String): Single<StageInfo>

    @GET("loans/{id}")
    fun getLoan(
            @Path("id") id: Long,
            @Query("loadProperty") loadProperty: Boolean
    ): Single<Loan>

    @GET("loans/{loanId}/stages")
    fun getLoanStages(@Path("loanId") loanId: Long): Single<List<Stage>>

    @GET("loans/{loanId}/stages/{stageId}/documents")
    fun getStageDocuments(
            @Path("loanId") loanId: Long,
            @Path("stageId") stageId: Long
    ): Single<List<Document>>

    @PATCH("loans/{loanId}/quit")
    fun quitLoan(@Path("loanId") loanId: Long): Call<ResponseBody>

    @GET("loans/{id}/stageTypeCode/{stageCode}/documentTypeCode/{documentCode}")
    fun getDocumentTypeInfo(
            @Path("id") id: Long,
            @Path("stageCode") stageCode: String,
            @Path("documentCode") documentCode: String
    ): Single<DocumentTypeInfo>
}
