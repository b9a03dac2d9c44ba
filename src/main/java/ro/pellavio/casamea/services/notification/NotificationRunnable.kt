/*
 * Hands a notification body to whichever activity is current when the runnable executes; nothing
 * happens if there is none.
 */
package ro.pellavio.casamea.services.notification

import ro.pellavio.casamea.App
import ro.pellavio.casamea.services.response.NotificationBody

class NotificationRunnable(private val notification: NotificationBody) : Runnable {
	override fun run() {
		App.instance.currentActivity?.processNotificationBody(notification)
	}
}
