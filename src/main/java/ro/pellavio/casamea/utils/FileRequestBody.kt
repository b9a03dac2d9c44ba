/*
 * Streams a file as a PDF request body in 2048-byte chunks and publishes upload progress as whole
 * percentages through a subject that callers get from getProgressSubject. Subscribers must attach
 * before the body is written, since a publish subject does not replay earlier values.
 */
package ro.pellavio.casamea.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class FileRequestBody(
    private val mFile: File
) : RequestBody() {
    private val progressSubject = PublishSubject.create<Int>()
    private var lastProgressPercentUpdate = 0

    override fun contentLength() = mFile.length()

    override fun contentType(): MediaType? = MediaType.parse("application/pdf")

    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(
            DEFAULT_BUFFER_SIZE
        )
        mFile.inputStream().use { fileInputStream ->
            var uploadedLength = 0L
            var read: Int = fileInputStream.read(buffer)
            while (read != -1) {
                uploadedLength += read
                sink.write(buffer, 0, read)

                read = fileInputStream.read(buffer)
                val progress = (uploadedLength.toFloat() / fileLength * 100).toInt()

                // Emits only when the percentage changes, except that 100 is always emitted;
                // lastProgressPercentUpdate is kept across writeTo calls, so a repeated write
                // skips its first emission when that value matches the last one sent.
                if (progress != lastProgressPercentUpdate || progress == 100) {
                    progressSubject.onNext(progress)
                    lastProgressPercentUpdate = progress
                }
            }
        }
    }

    fun getProgressSubject(): Observable<Int> = progressSubject

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
