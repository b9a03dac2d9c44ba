package ro.pellavio.casamea.models

import e.b.c.x.c_2

/**
 * Holds only the identifier string, which is required and has no default.
 */
class UploadUser(
        @field:c_2("identifier")
        var identifier: String
)
