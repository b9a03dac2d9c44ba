package ro.pellavio.casamea.views.settings

import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel

/*
 * Names the settings screens call. Each one only forwards to the member that does the work under
 * another name.
 */

internal val EditPersonalDataViewModel.personalData
    get() = getPersonalData()

internal val User.fullName: String
    get() = getFullName()

internal val User.initials: String
    get() = getInitials()
