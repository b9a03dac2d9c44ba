package ro.pellavio.casamea.models

/**
 * Instance of [DocumentStyle]
 * This structure contains the ids and string needed to style a document
 * @property colorId [Int] The color resource id
 * @property imageId [Int] The document type's image id
 * @property resolutionDate [String] The resolution date
 * @property textId [Int] The document type's text display id
 */
class DocumentStyle(
        val textId: Int,
        val imageId: Int,
        val colorId: Int,
        val resolutionDate : String? = null
)
