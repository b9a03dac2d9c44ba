/*
 * Assembles the app's HTTP stack: a certificate pinner, an OkHttpClient with optional auth and
 * logging interceptors, a Gson with custom deserializers, and a Retrofit built from those. The
 * pieces feed each other in order: createCertPinner goes into createOkHttpClient, along with the
 * interceptors from createAuthInterceptor and createLoggingInterceptor, and that client plus
 * createGson go into createRetrofit. Only the auth interceptor reads the constructor token. The
 * companion exposes date patterns at three precisions.
 */
package ro.pellavio.casamea.bootstrap

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ro.pellavio.casamea.helper.retrofit.DateDeserializer
import ro.pellavio.casamea.helper.retrofit.EnumConverterFactory
import ro.pellavio.casamea.helper.retrofit.NotificationDeserializer
import ro.pellavio.casamea.models.inbox.NotificationAction

open class ApiConfig(private val token: String? = null) {
    fun createCertPinner(): CertificatePinner {
        val certPinnerBuilder = CertificatePinner.Builder()
        // Both hosts carry the same single SHA-256 key pin. TLS to them fails unless the served
        // chain contains that key, so a server key change means updating the pin here; other hosts
        // stay unpinned.
        certPinnerBuilder.add("api.bank.example", "sha256/RQeZkB42znUfsDIIFWIRiYEcKl7nHwNFwWCrnMMJbVc=")
        certPinnerBuilder.add("web.bank.example", "sha256/RQeZkB42znUfsDIIFWIRiYEcKl7nHwNFwWCrnMMJbVc=")
        return certPinnerBuilder.build()
    }

    fun createOkHttpClient(
        certPinner: CertificatePinner,
        requestInterceptor: Interceptor?,
        loggingInterceptor: HttpLoggingInterceptor?
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .certificatePinner(certPinner)
            .retryOnConnectionFailure(false)
            .callTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
        // Application interceptors run in the order added, so the logging interceptor sees the
        // headers the auth interceptor set.
        requestInterceptor?.let {
            builder.addInterceptor(it)
        }
        loggingInterceptor?.let {
            builder.addInterceptor(it)
        }
        return builder.build()
    }

    fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, DateDeserializer())
        gsonBuilder.registerTypeAdapter(NotificationAction::class.java, NotificationDeserializer())
        return gsonBuilder.create()
    }

    fun createAuthInterceptor(): Interceptor? {
        // A null or empty token yields no interceptor, and createOkHttpClient then skips it.
        if (token.isNullOrEmpty())
            return null

        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // header() replaces any existing value, and the token is sent as-is with no scheme
                // prefix added.
                val requestBuilder = chain.request()
                    .newBuilder()
                    .header("Authorization", token ?: "")
                    .header("Content-Type", "application/json")
                return chain.proceed(requestBuilder.build())
            }
        }
    }

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    fun createRetrofit(
        gson: Gson,
        client: OkHttpClient,
        url: String
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(EnumConverterFactory())
            .client(client)
            .build()
    }

    companion object {
        /**
         * This pattern has seconds precision; the chat pattern has six fraction digits and the
         * notification pattern three, each ending in a literal Z.
         */
        private const val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        private const val CHAT_API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
        private const val NOTIFICATION_API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        fun getApiDateFormat(): String {
            return API_DATE_FORMAT
        }

        fun getNotificationApiDateFormat(): String {
            return NOTIFICATION_API_DATE_FORMAT
        }

        fun getChatApiDateFormat(): String {
            return CHAT_API_DATE_FORMAT
        }
    }
}
