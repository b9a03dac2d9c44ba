package ro.pellavio.casamea.models

import e.b.c.x.c_2

/**
 * All values are required; files may be empty but is declared non-null.
 */
class UnknownDocument(
        @field:c_2("id")
        var id: Long,
        @field:c_2("loanId")
        var loanId: Long,
        @field:c_2("files")
        var files: List<CurrentFile>
)
