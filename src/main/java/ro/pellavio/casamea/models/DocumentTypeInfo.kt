/*
 * Describes a document type as Gson reads it. The JSON key docTypeId fills id, and
 * descriptionHtml, images and template may be null.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class DocumentTypeInfo(
   @SerializedName("docTypeId")
   var id: Long,
   @SerializedName("name")
   var name: String,
   @SerializedName("descriptionHtml")
   var descriptionHtml: String?,
   @SerializedName("images")
   var images: List<String>?,
   @SerializedName("template")
   var template: String?
)
