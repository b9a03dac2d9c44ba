/*
 * Declares the Retrofit endpoints for the user's session and account: checking and opening a
 * session, accepting terms, updating the profile, fetching privacy text and registering a push
 * token. Status-only calls return a raw Call, and calls with a parsed result return an RxJava
 * Single.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import ro.pellavio.casamea.api.request.FcmTokenRequest
import ro.pellavio.casamea.api.request.UserProfileRequest
import ro.pellavio.casamea.services.response.LoginResponse

interface AuthApi {

    @GET("loggedIn")
    fun isLoggedIn(): Call<ResponseBody>

    /**
     * The headers mark the body as JSON, but the credentials arrive as a ready-made String rather
     * than a typed request object.
     */
    @Headers("Platform: android", "Content-Type: application/json")
    @POST("login")
    fun login(@Body credentials: String): Single<LoginResponse>

    @POST("dh-users/accept-tc")
    fun acceptTermsAndConditions(): Call<ResponseBody>

    @PUT("dh-users/")
    fun updateUser(@Body user: UserProfileRequest): Single<UserProfileRequest>

    @GET("privacy-information/{category}")
    fun getPrivacyInformation(@Path("category") category: String): Single<String>

    @Headers("Platform: android", "Content-Type: application/json")
    @PUT("fcm-tokens")
    fun registerFcmToken(@Body request: FcmTokenRequest): Call<ResponseBody>

}
