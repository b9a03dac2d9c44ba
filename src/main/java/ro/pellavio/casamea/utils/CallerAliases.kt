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
    analytics.logCollabEvent(context, category, categoryCollab, action, label, value)

fun trackEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, action: Int, label: String? = null) =
    analytics.trackEvent(context, category, action, label)

fun setScreenFromResource(analytics: FirebaseAnalytics, activity: Activity?, screenNameId: Int) =
    analytics.setScreen(activity, screenNameId)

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
