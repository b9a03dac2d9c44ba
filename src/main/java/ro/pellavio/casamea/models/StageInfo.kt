package ro.pellavio.casamea.models

import e.b.c.x.c_2

/**
 * All three fields are required; none has a default value.
 */
class StageInfo(
        @field:c_2("id")
        var id: Long,
        @field:c_2("name")
        var name: String,
        @field:c_2("descriptionHtml")
        var descriptionHtml: String
)
