package ro.pellavio.casamea.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import java.net.URLDecoder
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Creates an OkHttpClient with an Interceptor that adds the authentication header
 * to all requests sent to the server
 *
 * @param token the token to be added
 * @param certPinner the certificate pinner used by the client
 */
fun createAuthenticatedClient(token: String, certPinner: CertificatePinner): OkHttpClient {
    val builder = OkHttpClient.Builder()
    builder.certificatePinner(certPinner)
    // Every request gets an Authorization header holding the token exactly as given, with no
    // scheme prefix added.
    builder.interceptors().add(Interceptor { chain: Interceptor.Chain ->
        val request = chain
            .request()
            .newBuilder()
            .addHeader("Authorization", token)
            .build()

        chain.proceed(request)
    })
    return builder.build()
}

/**
 * Convenience method that checks if the device has a connection to the network
 *
 * @receiver Context required to get the system service for the connectivity manager
 */
fun Context.hasNetwork(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // With no active network, activeNetworkInfo is null and this returns false.
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

/**
 * Helper method that converts the URI fragment to JSONObject
 *
 * @receiver the URI from which to extract the fragment
 */
fun Uri.parseFragmentToJson(): JSONObject {
    // A null fragment becomes empty. Keys are renamed to camelCase before the fragment is split.
    return (fragment ?: "")
        .replace("access_token", "accessToken")
        .replace("expires_in", "expiresIn")
        .replace("token_type", "tokenType")
        .replace("scope", "scopes")
        .split("&")
        .let {
            HashMap<String, Any>().apply {
                // The first &-separated segment is always skipped.
                it.subList(1,it.size).forEach {
                    // Only the first '=' separates the key, so a value may hold '=' itself.
                    val value = it.split("=", limit = 2)
                    // A literal '+' is escaped to %2B so decoding keeps it instead of turning it
                    // into a space.
                    val decodedValue = URLDecoder.decode(value[1].replace("+", "%2B"), "UTF-8")
                    this[value[0]] = decodedValue
                    // An empty access token is stored as "-".
                    if (value[0] == "accessToken" && (this[value[0]] as String).isNullOrEmpty()){
                        this[value[0]] = "-"
                    }
                    if (value[0] == "scopes"){
                        // Scopes become a list, split on spaces and commas.
                        this[value[0]] = (this[value[0]] as String).split(" ", ",")
                    }
                }
            }
        }
        .let {
            JSONObject(it)
        }
}
