/*
 * Holds a file name read from the JSON key name.
 */
package ro.pellavio.casamea.services.response

import com.google.gson.annotations.SerializedName

class FileInfo {
  @SerializedName("name")
  lateinit var fileName: String
}
