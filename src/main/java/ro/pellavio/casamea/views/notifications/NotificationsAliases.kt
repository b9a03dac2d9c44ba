package ro.pellavio.casamea.views.notifications

import ro.pellavio.casamea.adapters.NotificationsListAdapter
import ro.pellavio.casamea.viewmodel.MainViewModel

/*
 * Names the notifications screen calls. Each one only forwards to the member that does the work
 * under another name.
 */

internal val NotificationsListAdapter.lastItemDate
    get() = getLastItemDate()

/**
 * The unread notification count shared with the drawer badge.
 */
internal fun MainViewModel.setNotificationCount(count: Int) = updateNotificationCount(count)
