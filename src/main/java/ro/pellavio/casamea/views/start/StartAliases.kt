package ro.pellavio.casamea.views.start

import android.content.Intent
import ro.pellavio.casamea.App
import ro.pellavio.casamea.viewmodel3.TermsViewModel

/*
 * Names the start screens call. Each one only forwards to the member that does the work under
 * another name.
 */

internal fun App.inject(activity: StartActivity) = App.graph.inject(activity)

internal fun App.inject(activity: ChooseAccountActivity) = App.graph.inject(activity)

internal fun App.inject(activity: TermsActivity) = App.graph.inject(activity)

internal fun App.inject(fragment: OnBoardingFragment) = App.graph.inject(fragment)

/**
 * Keeps the intent and reads the notification it carries, which ensureNotificationIntent passes
 * on.
 */
internal fun TermsViewModel.setIntent(intent: Intent) = initFromIntent(intent)
