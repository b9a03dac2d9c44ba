package ro.pellavio.casamea.models

/**
 * Instance of [TextImageResources]
 * A class that contains a text and an image resource id
 * @property textId [Int] The id of the text to display
 * @property imageId [Int] The id of the image to display
 */
class TextImageResources(val textId : Int, val imageId : Int)
