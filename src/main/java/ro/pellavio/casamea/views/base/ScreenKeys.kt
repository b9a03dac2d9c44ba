package ro.pellavio.casamea.views.base

import ro.pellavio.casamea.models.User

/*
 * The session user's name and initials under the names the drawer reads them by.
 */

val User.name: String get() = getFullName()
val User.initials: String get() = getInitials()
