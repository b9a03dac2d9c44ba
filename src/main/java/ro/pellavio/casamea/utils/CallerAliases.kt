package ro.pellavio.casamea.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

/*
 * Names the screens, base classes and view models call these helpers by. Each one only forwards to
 * the helper of the same job in UiExtensions.kt, Preferences.kt, PdfFiles.kt or FileIntents.kt.
 */

fun logCollabEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, categoryCollab: Int, action: Int,
                   label: String? = null, value: Long? = null) =
    analytics.sendEventCollab(context, category, categoryCollab, action, label, value)

fun logDocumentEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, categoryCollab: Int, action: Int,
                     label: String? = null, value: Long? = null) =
    analytics.sendEventCollab(context, category, categoryCollab, action, label, value)

fun logNotificationEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, categoryCollab: Int, action: Int,
                         label: String? = null, value: Long? = null) =
    analytics.sendEventCollab(context, category, categoryCollab, action, label, value)

fun logChatNotificationEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, action: Int,
                             label: String? = null, value: Long? = null) =
    analytics.sendEvent(context, category, action, label, value)

fun setScreenFromResource(analytics: FirebaseAnalytics, activity: Activity?, screenNameId: Int) =
    analytics.setScreen(activity, screenNameId)

@JvmName("logCollabEventExt")
fun FirebaseAnalytics.logCollabEvent(context: Context?, category: Int, categoryCollab: Int, action: Int,
                                     label: String? = null, value: Long? = null) =
    sendEventCollab(context, category, categoryCollab, action, label, value)

/**
 * Without a collaborator category the event is sent under the one category given.
 */
@JvmName("logCollabEventExt")
fun FirebaseAnalytics.logCollabEvent(context: Context?, category: Int, action: Int, label: String?) =
    sendEvent(context, category, action, label)

@JvmName("logDocumentEventExt")
fun FirebaseAnalytics.logDocumentEvent(context: Context?, category: Int, categoryCollab: Int, action: Int,
                                       label: String? = null, value: Long? = null) =
    sendEventCollab(context, category, categoryCollab, action, label, value)

fun FirebaseAnalytics.logChatEvent(context: Context?, category: Int, action: Int, label: String? = null) =
    sendEvent(context, category, action, label)

fun displayGenericEmptyState(fragmentManager: FragmentManager, type: String, title: String? = null, text: String? = null) =
    fragmentManager.displayGenericEmptyState(type, title, text)

fun openSendEmailIntent(activity: FragmentActivity) = activity.openSendEmailIntent()

fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

fun logout(context: Context) = context.logout()

fun openFileBrowser(fragment: Fragment) = fragment.openFileBrowser()

fun openGallery(fragment: Fragment) = fragment.openGallery()

fun stripName(name: String) = name.stripName()

fun generatePdfName(name: String) = name.generatePdfName()

fun isPhoto(uri: Uri, context: Context) = uri.isPhoto(context)

/**
 * The date as file-name-safe text (see stripName).
 */
fun Date.formatForFileName() = toString().stripName()



fun trackEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, action: Int, label: String? = null) =
    analytics.sendEvent(context, category, action, label)

@JvmName("trackEventExt")
fun FirebaseAnalytics.trackEvent(context: Context?, category: Int, action: Int, label: String? = null) =
    sendEvent(context, category, action, label)

fun FirebaseAnalytics.logAnalyticsEvent(context: Context?, category: Int, action: Int, label: String? = null) =
    sendEvent(context, category, action, label)

fun setScreenForDocument(analytics: FirebaseAnalytics, context: Context?, category: Int, categoryCollab: Int, action: Int,
                         label: String? = null) =
    analytics.sendEventCollab(context, category, categoryCollab, action, label)
