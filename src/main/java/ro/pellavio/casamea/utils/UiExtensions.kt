/*
 * Activity, FragmentManager, ImageView, String, Rx and FirebaseAnalytics extensions shared by the
 * screens. The error helpers all swap whatever sits in errorFrame and commit allowing state loss,
 * while the activity replaceFragment targets any container and commits strictly. The intent
 * launchers catch ActivityNotFoundException and show a toast, whereas checkEtoken asks the package
 * manager in advance. logCollabEvent picks the category through isCollab and forwards to
 * trackEvent, which turns the action text into the event name.
 */
package ro.pellavio.casamea.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import ro.pellavio.casamea.R
import ro.pellavio.casamea.views.empty.ErrorEmptyStateFragment
import ro.pellavio.casamea.views.empty.GenericErrorFragment

/**
 * True when at least one installed activity resolves a view intent for the uri. The default uri is
 * the eToken deep link.
 */
fun FragmentActivity.checkEtoken(uri: Uri = Uri.parse("etokenbcr://docheaven/ro")): Boolean {
    // Flags 0 also count activities without the default category; on Android 11 and later the list
    // holds only apps this package may see under the manifest's package visibility rules.
    val intent = Intent(Intent.ACTION_VIEW, uri)
    val list = packageManager.queryIntentActivities(intent, 0)
    return list.isNotEmpty()
}

fun deleteFile(path: String) {
    // File.delete returns false instead of throwing when nothing is removed, and that result is
    // dropped; a directory goes only if it is empty.
    File(path).delete()
}

/**
 * The returned Disposable is not kept, so the deletion cannot be cancelled once started.
 */
@SuppressLint("CheckResult")
fun deleteFileAsync(path: String) {
    Completable.defer {
        Completable.fromCallable {
            deleteFile(path.replace("file://", ""))
        }
    }
        .subscribeOn(Schedulers.io())
        .subscribe(
            NoOpAction,
            LogErrorConsumer
        )
}

/**
 * A dialog with no owner activity counts as unsafe. Only a live, non-finishing owner allows
 * dismissal.
 */
fun Dialog.isSafeToDismiss(): Boolean {
    // The return inside let leaves isSafeToDismiss itself, not just the lambda, so the final false
    // is reached only when ownerActivity is null.
    run {
        ownerActivity?.let {
            return !(it.isDestroyed || it.isFinishing)
        }

        return false
    }
}

/**
 * Replaces whatever sits in errorFrame with a new empty-state fragment and returns that same
 * instance.
 */
fun FragmentManager.displayGenericEmptyState(
    type: String,
    title: String? = null,
    text: String? = null
): ErrorEmptyStateFragment {
    val emptyStateFragment = ErrorEmptyStateFragment()

    val bundle = Bundle().apply {
        putString(ErrorEmptyStateFragment.getType(), type)

        // Title and text are stored only when a title is present, so a text without a title is
        // dropped.
        if (!title.isNullOrEmpty()) {
            putString(ErrorEmptyStateFragment.getLabel(), title)
            putString(ErrorEmptyStateFragment.getResolutionDate(), text)
        }
    }

    // Arguments are set before the fragment is added; setArguments on an added fragment throws
    // once its state is saved.
    emptyStateFragment.arguments = bundle

    this.beginTransaction().apply {
        replace(R.id.errorFrame, emptyStateFragment)
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the replacement
        // can be lost if state is later restored.
        commitAllowingStateLoss()
    }

    return emptyStateFragment
}

/**
 * The same errorFrame replacement as displayGenericEmptyState, but the new GenericErrorFragment
 * gets no arguments before it is returned.
 */
fun FragmentManager.displayGenericError(): GenericErrorFragment {
    val errorFragment = GenericErrorFragment()

    this.beginTransaction().apply {
        replace(R.id.errorFrame, errorFragment)
        commitAllowingStateLoss()
    }

    return errorFragment
}

fun String.getHtml(): Spanned {

    // FROM_HTML_MODE_COMPACT exists from API 24 (N). Older devices use the one-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The one-argument form below parses like FROM_HTML_MODE_LEGACY, which puts two line
        // breaks between block elements where COMPACT puts one, so spacing differs below API 24.
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

fun Activity.hideKeyboard() {
    // Does nothing when no view has focus, because the window token comes from the focused view.
    currentFocus?.let {
        // Flags 0 hide the keyboard whether it was opened explicitly or implicitly.
        val input = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.hideSoftInputFromWindow(it.windowToken, 0)
    }
}


/**
 * Loads into this view through Picasso's shared instance. fit() waits until the view is laid out,
 * a blank path makes load throw IllegalArgumentException, and callbacks run on the main thread.
 */
fun ImageView.loadImage(
    path: String,
    onSuccessfulLoad: (() -> Unit)? = null,
    onFailedLoad: (() -> Unit)? = null,
    centerCrop: Boolean = false,
    skipCache: Boolean = false
) {
    Picasso.get()
        .load(path)
        .fit()
        .apply {
            // Center-cropping and rounded corners (radius 40, margin 0) apply only when requested.
            // fit() always scales to the view's bounds.
            if (centerCrop) {
                centerCrop()
                // Without a placeholder, Picasso leaves the current image in place until the
                // cropped result arrives.
                noPlaceholder()
                transform(RoundedCornersTransformation(40, 0))
            }
            // A reused path (e.g. a retaken scan page) must not come from the memory cache.
            if (skipCache) {
                // NO_CACHE skips the memory lookup and NO_STORE keeps the result out of memory;
                // MemoryPolicy does not touch Picasso's disk cache.
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            }
        }
        .into(this, object : Callback {
            override fun onSuccess() {
                onSuccessfulLoad?.invoke()
            }

            // The exception is discarded, so only the callback signals failure.
            override fun onError(e: Exception) {
                onFailedLoad?.invoke()
            }
        })
}

/**
 * Starts the uri without checking first, unlike checkEtoken; with no handler installed the user
 * sees a short toast with fixed English text.
 */
fun FragmentActivity.openEtoken(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    try {
        startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(this, "Please install etoken", Toast.LENGTH_SHORT).show()
    }
}

fun FragmentActivity.openInternetBrowser(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    try {
        startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(this, "Please install a browser.", Toast.LENGTH_SHORT).show()
    }
}

fun FragmentActivity.openSendEmailIntent() {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse("mailto:?to=support@helpdesk.example")
    try {
        // The chooser wraps the mailto intent. A missing email app shows a toast instead of
        // crashing.
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(this, "Please install an email client.", Toast.LENGTH_SHORT).show()
    }
}

fun AppCompatActivity.replaceFragment(
    containerId: Int,
    newFragment: Fragment,
    bundle: Bundle? = null,
    tag: String? = null
) {
    val transaction = supportFragmentManager.beginTransaction()
    // Arguments are replaced only when a bundle is given. Otherwise the fragment keeps any it
    // already has.
    bundle?.let {
        newFragment.arguments = bundle
    }
    // replace removes every fragment currently added to containerId before adding newFragment.
    transaction.replace(containerId, newFragment)

    // The tag both names the back stack entry and decides whether one is added. Without a tag,
    // Back cannot undo this replace.
    tag?.let {
        transaction.addToBackStack(tag)
    }

    // Unlike the errorFrame helpers, commit() throws if called after state is saved.
    transaction.commit()
}

/**
 * FragmentManager overload that always targets errorFrame: it sets no arguments, adds no back
 * stack entry and allows state loss, matching displayGenericError for any fragment type.
 */
fun FragmentManager.replaceFragment(newFragment: Fragment) {
    val transaction = this.beginTransaction()
    transaction.replace(R.id.errorFrame, newFragment)
    transaction.commitAllowingStateLoss()
}

/**
 * Upstream work runs on RxJava's io pool, and every emission, error and completion arrives on the
 * Android main thread. Only the first subscribeOn in a chain takes effect, so a later one cannot
 * move this upstream.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun FirebaseAnalytics.trackEvent(context: Context?, category: Int, actionResId: Int, label: String? = null, value: Long? = null) {
    // A null context skips the event without logging anything.
    if (context != null) {
        // category and actionResId must be string resources, since getString throws
        // Resources.NotFoundException otherwise. The action text also becomes the event name
        // below, so it should hold only ASCII letters, digits and spaces and fit Firebase's
        // 40-character event-name limit once converted.
        val actionStr = context.getString(actionResId)

        val bundle = Bundle().apply {
            putString("category", context.getString(category))
            putString("action", actionStr)
            label?.let {
                putString("label", it)
            }
            value?.let {
                putLong("value", it)
            }
        }

        // The event name is the action text lowercased with spaces turned into underscores, so
        // "Open Document" becomes "open_document". Locale.ROOT keeps this the same on every device
        // locale.
        logEvent(actionStr.toLowerCase(Locale.ROOT).replace(' ', '_'), bundle)
    }
}

fun FirebaseAnalytics.logCollabEvent(context: Context?, category: Int, categoryCollab: Int, action: Int, label: String? = null,
                                      value: Long? = null) {
    if (context != null) {
        // isCollab decides which category resource is reported.
        val collabCategory = if (context.isCollab()) {
            categoryCollab
        } else {
            category
        }

        trackEvent(context, collabCategory, action, label, value)
    }
}

fun FirebaseAnalytics.setScreen(activity: Activity?, screenNameId: Int) {
    if (activity != null) {
        setScreen(activity, activity.getString(screenNameId))
    }
}

fun FirebaseAnalytics.setScreen(activity: Activity?, screenName: String) {
    if (activity != null) {
        // A null screen class override makes Firebase report the activity's class name; Firebase
        // requires this call on the main thread.
        setCurrentScreen(activity, screenName, null)
    }
}
