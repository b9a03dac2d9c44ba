/*
 * Builds a Picasso whose image downloads go through the client from createAuthenticatedClient.
 * That client gets the pinner and the JWT token, or an empty string when the token is null.
 */
package ro.pellavio.casamea.bootstrap

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.CertificatePinner
import ro.pellavio.casamea.utils.createAuthenticatedClient

class PicassoProvider(private val jwtToken: String?,
private val context: Context) {
    fun createPicasso(certPinner: CertificatePinner): Picasso {
        return Picasso.Builder(context).downloader(OkHttp3Downloader(createAuthenticatedClient(jwtToken ?: "", certPinner))).build()
    }
}
