package ro.pellavio.casamea.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import io.reactivex.Observable
import ro.pellavio.casamea.App
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody

/**
 * Each bitmap becomes one page sized to its own pixel width and height, with the image drawn at
 * the origin at full size. Any exception while building pages returns null before anything is
 * written.
 */
fun List<Bitmap>.convertBitmapsToPdf(fileName: String): File? {
    val doc = PDDocument()
    try {
        for (b in this) {
            val page = PDPage(PDRectangle(0f, 0f, b.width.toFloat(), b.height.toFloat()))
            doc.addPage(page)
            val contentStream = PDPageContentStream(doc, page)
            val image = JPEGFactory.createFromImage(doc, b, 1.0f, 72)
            contentStream.drawImage(image, 0f, 0f, image.width.toFloat(), image.height.toFloat())
            contentStream.close()
        }
    } catch (ex: java.lang.Exception) {
        return null
    }
    // The output path comes from fileName with its extension swapped, e.g. "scan.jpg" gives
    // "scan.pdf".
    val pdf = fileName.generatePdfName()

    val output = File(pdf)
    doc.save(output)
    doc.close()

    return output
}

/**
 * Each path is read into its own page sized to the image. Unlike convertBitmapsToPdf, exceptions
 * here are not caught and reach the caller.
 */
fun List<String>.convertToPdfPath(fileName: String): File {
    val doc = PDDocument()
    for (path in this) {
        val image = JPEGFactory.createFromStream(doc, FileInputStream(path))
        val rectangle = PDRectangle(0f, 0f, image.width.toFloat(), image.height.toFloat())
        val page = PDPage(rectangle)
        doc.addPage(page)
        val contentStream = PDPageContentStream(doc, page)
        contentStream.drawImage(image, 0f, 0f, image.width.toFloat(), image.height.toFloat())
        contentStream.close()
    }
    val pdf = fileName.generatePdfName()

    val output = File(pdf)
    doc.save(output)
    doc.close()

    return output
}

fun List<String>.convertToPdfPathObservable(fileName: String): Observable<File> {
    // Emits a single File, then completes. An exception thrown by convertToPdfPath inside create is
    // delivered to onError.
    return Observable.create {
        val pdf = convertToPdfPath(fileName)
        it.onNext(pdf)
        it.onComplete()
    }
}

/**
 * A null source copies nothing. Neither stream is closed here, so the caller owns both.
 */
fun copyStream(source: InputStream?, out: OutputStream) {
    source?.let {
        val buf = ByteArray(1024)
        var len: Int = it.read(buf)
        while (len != -1) {
            out.write(buf, 0, len)
            len = it.read(buf)
        }
    }
}

fun Bitmap.createTempFile(name: String, context: Context) {
    val filename = File(context.cacheDir, name)
    val fos = FileOutputStream(filename)
    this.compress(Bitmap.CompressFormat.JPEG, 75, fos)
    fos.close()
}

fun Uri.downloadFile(context: Context, fileName: String): File {
    // ".pdf" is appended only when missing, e.g. "report" becomes "report.pdf".
    val cacheName = if (fileName.endsWith(".pdf")) fileName else "$fileName.pdf"
    val newName = File(context.cacheDir, cacheName)
    val input = context.contentResolver.openInputStream(this)
    val output = FileOutputStream(newName)
    copyStream(input, output)
    input?.close()
    output.close()
    return newName
}

fun String.generatePdfName(): String {
    // Only the file name's last extension is replaced, e.g. "a.b.jpg" gives "a.b.pdf". Without a dot
    // in the file name the whole string is kept, so "/data/ro.x/scan" gives "/data/ro.x/scan.pdf".
    return (if (lastIndexOf('.') > lastIndexOf('/')) substringBeforeLast(".") else this) + ".pdf"
}

fun Uri.getRealPath(context: Context): String {
    var realPath = ""
    var selection: String? = null
    var selectionArgs: Array<String>? = null
    var contentUri = this

    // Document URIs are resolved by provider authority. Any other URI goes straight to the scheme
    // checks below.
    if (DocumentsContract.isDocumentUri(context.applicationContext, this)) {
        when {
            isGooglePhoto() -> return lastPathSegment ?: ""
            isExternalStorageDocument() -> {
                val docId = DocumentsContract.getDocumentId(this)
                // limit = 2 keeps later colons in the path part, e.g. "primary:Docs/a:b.pdf"
                // splits into "primary" and "Docs/a:b.pdf". split[1] requires at least one colon.
                val split = docId.split(":", limit = 2).dropLastWhile { it.isEmpty() }.toTypedArray()
                // "primary" is the device's shared storage; any other volume id is under /storage.
                val volume = if ("primary".equals(split[0], ignoreCase = true)) Environment.getExternalStorageDirectory().path else "/storage/" + split[0]
                return volume + "/" + split[1]
            }
            isDownloadsDocument() -> {
                val docId = DocumentsContract.getDocumentId(this)
                // Ids of the form "raw:/storage/x.pdf" already carry the path "/storage/x.pdf".
                val isCorrect = docId.startsWith("raw:")
                if (isCorrect) return docId.replaceFirst("raw:", "")
                try {
                    val contentUriLocal = Uri.parse("content://downloads/public_downloads")
                    // Numeric ids are appended to public_downloads. Non-numeric ids, e.g. "msf:42",
                    // throw NumberFormatException and query the MediaStore images collection by the
                    // id after the prefix.
                    contentUri = ContentUris.withAppendedId(contentUriLocal, java.lang.Long.valueOf(docId))
                } catch (e: NumberFormatException) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    selection = "_id=?"
                    selectionArgs = arrayOf(docId.substringAfter(':'))
                }
            }
            isMediaDocument() -> {
                val docId = DocumentsContract.getDocumentId(this)
                val split = docId.split(":", limit = 2).dropLastWhile { it.isEmpty() }.toTypedArray()
                // An id like "image:42" queries _id = 42. The prefix in split[0] is not used, so
                // the images collection is always queried.
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
    }

    // Only the DATA column of the first row is read. If there is no row, a null value, or an
    // exception (which is logged), the result is "".
    if (contentUri.scheme.equals("content", ignoreCase = true)) {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(contentUri, projection, selection, selectionArgs, null)
            cursor?.let {
                val column_index = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                if (it.moveToFirst()) {
                    realPath = it.getString(column_index) ?: ""
                }
            }
        } catch (e: Exception) {
            Log.i(App.TAG, e.localizedMessage ?: "")
        } finally {
            cursor?.close()
        }
    } else if (contentUri.scheme.equals("file", ignoreCase = true)) {
        realPath = path ?: ""
    }
    // An empty string means the path could not be resolved.
    return realPath
}

/**
 * Two calls in the same millisecond produce the same name.
 */
fun generateImageName() = "${System.currentTimeMillis()}.jpg"

/**
 * @receiver The Uri to check.
 * @return Whether the Uri authority is DownloadsProvider.
 */
fun Uri.isDownloadsDocument(): Boolean {
    return "com.android.providers.downloads.documents" == authority
}

/**
 * @receiver The Uri to check.
 * @return Whether the Uri authority is ExternalStorageProvider.
 */
fun Uri.isExternalStorageDocument(): Boolean {
    return "com.android.externalstorage.documents" == authority
}

/**
 * @receiver The Uri to check.
 * @return Whether the Uri authority is GoogleProvider.
 */
fun Uri.isGooglePhoto(): Boolean {
    return "com.google.android.apps.photos.content" == authority
}

/**
 * @receiver The Uri to check.
 * @return Whether the Uri authority is MediaProvider.
 */
fun Uri.isMediaDocument(): Boolean {
    return "com.android.providers.media.documents" == authority
}

/**
 * Checks the magic number of the supposed PDF file. Only the 5 starting bytes ("%PDF-") are checked.
 *
 * @param buff File as byte[]
 * @return true if it is PDF File, false if it isn't
 */
fun isPdfBytes(buff: ByteArray?): Boolean {
    // size > 4 means at least the five magic bytes are present. Null or shorter input gives false.
    return buff != null && buff.size > 4 && buff[0] == '%'.code.toByte() && buff[1] == 'P'.code.toByte() && buff[2] == 'D'.code.toByte() && buff[3] == 'F'.code.toByte() && buff[4] == '-'.code.toByte()
}

fun Uri.isPhoto(context: Context): Boolean {
    val fileType: String? = context.contentResolver.getType(this)
    // Substring match on the MIME type, e.g. "image/jpeg". A null type gives false.
    return fileType?.contains("image") ?: false
}

/**
 * Each listed character becomes "_", then the result is cut to 50 characters, e.g. "a/b:c" gives
 * "a_b_c".
 */
fun String.stripName(): String {
    return this
            .replace("/", "_")
            .replace("?", "_")
            .replace("\\", "_")
            .replace(">", "_")
            .replace("<", "_")
            .replace("*", "_")
            .replace("`", "_")
            .replace(":", "_")
            .replace("\"", "_")
            .replace("]", "_")
            .replace("[", "_")
            .replace("+", "_")
            .replace("=", "_")
            .replace("%", "_")
            .take(50)
}

/**
 * Returns false if copying fails, and the outer catch also covers a close that throws. Both
 * streams are closed in finally.
 */
fun ResponseBody.writeResponseBody(outputFile: File): Boolean {
    return try {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)

            inputStream = byteStream()
            outputStream = FileOutputStream(outputFile)

            while (true) {
                val read = inputStream.read(fileReader)
                if (read == -1) {
                    break
                }
                outputStream.write(fileReader, 0, read)
            }

            outputStream.flush()

            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    } catch (e: IOException) {
        // closing the streams failed
        e.printStackTrace()
        false
    }
}
