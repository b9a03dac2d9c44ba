package ro.pellavio.casamea.viewmodel

/**
 * Names the screens use for the view models that play these roles.
 */
typealias MainViewModel = ChatViewModel
typealias SharedViewModel = LoanViewModel2
typealias ProfileViewModel = EditPersonalDataViewModel
typealias SettingsViewModel = NoOpViewModel
typealias ContactViewModel = NoOpViewModel

/**
 * Key holders under the names some view models read them: both name LoginViewModel's
 * notification extra key.
 */
object NotificationViewModel {
    val EXTRA_NOTIFICATION: String
        get() = LoginViewModel.notificationBodyKey
}

class NotificationKeys {
    companion object {
        val NOTIFICATION_KEY: String
            get() = LoginViewModel.notificationBodyKey
    }
}
