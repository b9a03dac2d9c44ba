/*
 * Lists the kinds an ActionResult may name in its optional actionType field.
 */
package ro.pellavio.casamea.utils

enum class ActionType {
    UPLOAD,
    SIZE_EXCEEDED,
    INVALID_FILE,
    DOWNLOAD,
    SHARE,
    DELETE,
    CONSENT,
    STAGE,
    PROPERTY,
    COLLABORATOR,
    CANCEL_COLLABORATOR,
    DELETE_COLLABORATOR,
    DELETE_LOAN,
    EDIT_PERSONAL_DATA,
    INVITE,
    CLOSED_LOAN,
    GENERIC_ERROR
}
