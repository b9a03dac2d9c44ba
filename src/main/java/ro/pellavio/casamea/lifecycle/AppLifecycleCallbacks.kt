/*
 * Records the most recently started activity on App.instance.currentActivity when that activity is
 * a BaseNotificationActivity. Every other lifecycle callback is left empty.
 */
package ro.pellavio.casamea.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ro.pellavio.casamea.App
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        activity.takeIf {
            it is BaseNotificationActivity<*>
        }?.let {
            // For other activity types, takeIf yields null and the let is skipped, so the
            // previously stored activity stays in place.
            App.instance.currentActivity = it as BaseNotificationActivity<*>
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
