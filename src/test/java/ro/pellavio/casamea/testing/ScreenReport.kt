/*
 * Dumps what a screen shows, for reading test output. It prints the activity's class name and the
 * shown, non-blank texts in depth-first order. It then draws the root view into a bitmap and
 * writes it as PNG under target/screenshots, a path relative to the working directory; a repeated
 * name overwrites the earlier file.
 */
package ro.pellavio.casamea.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/** Prints the screen reached (activity and visible texts) and saves a screenshot under target/. */
object ScreenReport {
    fun print(activity: Activity, root: View = activity.window.decorView, name: String = "screen") {
        println("Screen reached: ${activity.javaClass.name}")
        visibleTexts(root).forEach { println("  | $it") }
        // A view that has not been laid out has zero size, and createBitmap rejects a zero
        // dimension. In that case the fallback 1080x1920 canvas is used.
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    fun visibleTexts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible or the view is not
        // attached, so a hidden subtree adds nothing.
        !view.isShown -> emptyList()
        // Buttons and edit fields are TextViews too, so their text is listed; text that is only
        // whitespace is dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
