/*
 * Two Fragment extensions open a system chooser for picking openable content: one picks a single
 * PDF or image file, the other picks one or more images. Each result returns to the fragment's
 * onActivityResult under its own request code, 125 for files and 126 for photos. If no app can
 * handle the request, a short toast is shown instead.
 */
package ro.pellavio.casamea.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import ro.pellavio.casamea.R

fun Fragment.openFileBrowser() {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    // The broad type lets the chooser match any content, while EXTRA_MIME_TYPES narrows the choice
    // to the listed types.
    intent.type = "*/*"
    intent.putExtra(
        Intent.EXTRA_MIME_TYPES,
        arrayOf("application/pdf", "image/png", "image/jpeg", "image/jpg", "image/bmp")
    )
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    try {
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.select_file)),
            125
        )
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(requireContext(), getString(R.string.file_manager_missing), Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.openGallery() {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "image/*"
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    intent.putExtra(
        Intent.EXTRA_MIME_TYPES,
        arrayOf("image/png", "image/jpeg", "image/jpg", "image/bmp")
    )
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    try {
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.select_photos)),
            126
        )
    } catch (exception: ActivityNotFoundException) {
        Toast.makeText(requireContext(), getString(R.string.file_manager_missing), Toast.LENGTH_SHORT).show()
    }
}
