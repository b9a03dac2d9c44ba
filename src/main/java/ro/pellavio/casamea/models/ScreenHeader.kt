package ro.pellavio.casamea.models

import ro.pellavio.casamea.R

/**
 * Instance of [ScreenHeader]
 * @property title [String] The document/stage name displayed at the top of a card
 * @property code [String] The card type in an abbreviated form
 * @property subtitle [String] The subtitle of the header card shows info to users
 * @property isShowAbout [Boolean] Tells if the about button should be visible
 * @property backgroundResource [Int] The background drawable of the header
 */

class ScreenHeader(
        val title : String,
        val code : String? = null,
        var subtitle : String? = null,
        val isShowAbout : Boolean = true,
        val backgroundResource : Int = R.drawable.bg_header_current_stage
)
