/*
 * A Gson body that wraps the push token under the key token.
 */
package ro.pellavio.casamea.api.request

import com.google.gson.annotations.SerializedName

class FcmTokenRequest(@SerializedName("token") private val value: String)
