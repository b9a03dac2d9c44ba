package ro.pellavio.casamea.models

/*
 * Other names callers use for these models.
 */

typealias TypedValue = TypedValue2

typealias TypedItem = TypedValue2

typealias HistoryItem = HistoryEntry

typealias HeaderItem = ScreenHeader

typealias ProgressItem = ProgressInfo

typealias EmptyStateItem = TextImageResources

typealias LabelStageItem = DocumentStyle

typealias DocCollaborator = UserProfile

typealias LoanSummary = Applicant

val HistoryHeader.isDeleteVisibility: Boolean
    get() = deleteVisibility

val UserProfile.fullName: String
    get() = getFullName()

val UserProfile.initials: String
    get() = getInitials()

val Applicant.fullName: String
    get() = getFullName()

val Applicant.initials: String
    get() = getInitials()

val PropertyDetails.propertyDetailsText: String
    get() = getPropertyDetailsText()

val Collaborator.displayName: String?
    get() = getDisplayName()

val Collaborator.firstLetters: String?
    get() = getFirstLetters()
