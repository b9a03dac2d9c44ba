package ro.pellavio.casamea.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

/*
 * Names the screens, base classes and view models call these helpers by. Each one only forwards to
 * the helper of the same job in UiExtensions.kt or PdfFiles.kt.
 */

fun logCollabEvent(analytics: FirebaseAnalytics, context: Context?, category: Int, categoryCollab: Int, action: Int,
                   label: String? = null, value: Long? = null) =
    analytics.logCollabEvent(context, category, categoryCollab, action, label, value)

/**
 * The date as file-name-safe text (see stripName).
 */
fun Date.formatForFileName() = toString().stripName()
