package ro.pellavio.casamea.models.notifications

import ro.pellavio.casamea.models.inbox.Message
import ro.pellavio.casamea.models.inbox.NotificationAction

typealias InAppNotification = Message

/**
 * The notification's action, which Message holds as payload.
 */
val Message.form: NotificationAction
    get() = payload
