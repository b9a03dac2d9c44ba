package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

/**
 * Holds one uploaded file's numeric id, name and uploading user, mapped from JSON keys of the same
 * names.
 */
class CurrentFile(@SerializedName("id") var id: Long, @SerializedName("name") var name: String,
                  @SerializedName("uploadUser") var uploadUser: UploadUser) {

    override fun toString(): String {
        return "CurrentFile(id=$id, name='$name', uploadUser='$uploadUser')"
    }


}
