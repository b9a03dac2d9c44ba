package ro.pellavio.casamea.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

/*
 * The same helpers in the argument style some screens call them in. Each one only forwards to the
 * function of the same (or nearly the same) name in Preferences.kt, Network.kt, UiExtensions.kt,
 * PdfFiles.kt, DateFormatter.kt or UiState.kt.
 */

fun isCollab(context: Context) = context.isCollab()

fun hasNetwork(context: Context) = context.hasNetwork()

fun saveBooleanPreference(context: Context, key: String, value: Boolean) = context.saveBooleanPreference(key, value)

fun openInternetBrowser(activity: FragmentActivity, uri: Uri) = activity.openInternetBrowser(uri)

fun replaceFragment(activity: AppCompatActivity, containerId: Int, newFragment: Fragment, bundle: Bundle? = null,
                    tag: String? = null) = activity.replaceFragment(containerId, newFragment, bundle, tag)

fun setScreen(analytics: FirebaseAnalytics, activity: Activity?, screenName: String) = analytics.setScreen(activity, screenName)

fun setScreen(analytics: FirebaseAnalytics, activity: Activity?, screenNameId: Int) = analytics.setScreen(activity, screenNameId)

fun FirebaseAnalytics.setScreenFromResource(activity: Activity?, screenNameId: Int) = setScreen(activity, screenNameId)

fun displayGenericError(fragmentManager: FragmentManager) = fragmentManager.displayGenericError()

fun getHtml(text: String) = text.getHtml()

fun getStringPreference(context: Context, key: String, defaultValue: String = "") = context.getStringPreference(key, defaultValue)

fun saveStringPreference(context: Context, key: String, value: String) = context.saveStringPreference(key, value)

fun Date.formatDate() = DateFormatter.formatDate(this)

typealias ContentError = UiState.ContentError

typealias ActionError = UiState.ActionError

fun getRelativeTime(date: Date, context: Context) = date.getRelativeTime(context)

/**
 * A missing text draws an empty badge.
 */
fun Context.createTextDrawable(text: String?, color: Int) = createTextDrawable(this, text.orEmpty(), color)
