package ro.pellavio.casamea.views.base

/**
 * The screens' base activity: BaseNotificationActivity.
 */
typealias BaseActivity<T> = BaseNotificationActivity<T>
