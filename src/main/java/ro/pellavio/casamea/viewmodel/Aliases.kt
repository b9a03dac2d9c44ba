package ro.pellavio.casamea.viewmodel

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
