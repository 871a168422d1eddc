/*
 * Wraps a RequestBody so that, while it is written, each chunk reports the session, the total
 * length and the running byte count to the optional HttpCallback.
 */
package app.http4

import app.http3.HttpCallback
import cn.zenrevik.base.http.ok.OkHttpSession
import net.jalvovia.MediaType
import net.jalvovia.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.IOException

class ProgressRequestBody(
    private val session: OkHttpSession,
    private val delegate: RequestBody,
    private val progressListener: HttpCallback?
) : RequestBody() {

    inner class ProgressSink(delegate: BufferedSink) : ForwardingSink(delegate) {
        /**
         * The count belongs to each ProgressSink, and writeTo makes a new one, so a body that is
         * written again starts from 0; the total is -1 when the length is unknown.
         */
        private var bytesWritten = 0L
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            progressListener?.onProgress(session, contentLength(), bytesWritten)
        }
    }

    override fun writeTo(sink: BufferedSink) {
        val progressSink = ProgressSink(sink).buffer()
        delegate.writeTo(progressSink)
        // The flush pushes the last buffered bytes through ProgressSink before returning, so the
        // final chunk gets written and reported.
        progressSink.flush()
    }

    override fun contentLength(): Long {
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            -1
        }
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }
}
