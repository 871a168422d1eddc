/*
 * Receives the outcome of a network call for one session and turns it into HttpCallback events
 * that run on a Handler. onResponse and handleResponse build an HttpResult from the response and
 * the request's RequestTag. The body is then either streamed into a file at an offset, by one of
 * two variants chosen by proxy type, or read fully into memory. Stage events go through dispatch
 * as NotifyRunnable objects, and per-chunk progress goes through postBlock as ProgressTask
 * objects, both posted via MessageManager. All of them share the volatile canceled flag: once it
 * is set, every later event except a cancel is dropped, and the read loops stop.
 */
package cn.zenrevik.base.http.ok

import android.os.Handler
import android.os.SystemClock

import app.http3.HttpCallback

import cn.zenrevik.base.http.HttpResult
import app.bus.Event
import app.bus.MessageManager
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.IoUtils
import cn.zenrevik.base.util.TrafficStatisticsUtils

import app.http4.getRequestConfig
import app.apk.CustomizerProvider

import net.jalvovia.Call
import net.jalvovia.Callback
import net.jalvovia.HttpResponse
import net.jalvovia.MediaType
import net.jalvovia.ResponseBody

import app.log.LogManager
import app.log.LogUtil

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile


/**
 * One instance serves one call: mSession is passed back in every listener callback, and events
 * reach the listener only when both handler and listener are non-null.
 */
class ResponseCallback(
    private val mSession: OkHttpSession,
    private val handler: Handler?,
    private val listener: HttpCallback?
) : Callback {

    /**
     * This flag is written by dispatch or setCanceled and read by the read loops and by
     * ProgressTask on the handler thread, so volatile makes a set visible to all of them without
     * locking.
     */
    @Volatile
    private var canceled: Boolean = false

    fun isCanceled(): Boolean = canceled

    fun setCanceled(value: Boolean) {
        canceled = value
    }

    /**
     * A cancel sets the flag and is still posted, while any other type is dropped once the flag is
     * set. Because of this, a FINISH sent after a loop broke on cancel never reaches the listener.
     * size matters only for NOTIFY_START, which NotifyRunnable passes to onRetry.
     */
    fun dispatch(type: NotifyType, result: HttpResult? = null, size: Int = 0) {
        if (type == NotifyType.NOTIFY_CANCEL) {
            canceled = true
        } else if (canceled) {
            return
        }
        if (handler != null && listener != null) {
            MessageManager.getInstance().addSubscriberOnHandler(handler, NotifyRunnable(type, result, this, size))
        }
    }

    /**
     * Every call posts its own ProgressTask, so a queued block is not replaced by a later one. The
     * customizer decides whether the block runs synchronously on the handler or is queued.
     */
    fun postBlock(block: Function1<HttpCallback, Unit>) {
        // canceled is checked here when the task is posted, and ProgressTask.call checks it again
        // when the task runs, so progress queued before a cancel is also suppressed.
        if (handler != null && listener != null && !canceled) {
            if (CustomizerProvider.customizer.isSyncCallback()) {
                MessageManager.getInstance().addSubscriberHandler<Event>(handler, ProgressTask().withBlock(block))
            } else {
                MessageManager.getInstance().addSubscriberOnHandler(handler, ProgressTask().withBlock(block))
            }
        }
    }

    fun handleResponse(call: Call?, response: HttpResponse) {
        // use closes the response after processing, even when processResponse throws, so none of
        // the process* methods has to close the response itself.
        response.use { processResponse(call, it) }
    }

    private fun processResponse(call: Call?, response: HttpResponse) {
        val httpListener = listener
        // The result is parsed here only when the listener is null or reports isCancelled(). In
        // any other case the raw response is handed to onResponseError at the end of the method.
        if (httpListener == null || httpListener.isCancelled()) {
            // If either this callback or the call was canceled, onCancel is called directly on the
            // current thread, not posted to the handler.
            if (canceled || call?.isCanceled() == true) {
                listener?.onCancel(mSession)
                return
            }

            var result = HttpResult()
            val requestTag = response.request.getRequestConfig()
            result.requestTime = requestTag?.requestTime ?: 0L

            // responseTime is the smaller of the elapsedSince value and the network round trip
            // measured by the response timestamps. Example: elapsedSince gives 900 and received
            // minus sent is 350, so responseTime is 350. When the timestamp difference is 0 or
            // negative, the elapsedSince value is kept.
            var useTime = elapsedSince(result.requestTime)

            val receiveSize = response.receivedResponseAtMillis - response.sentRequestAtMillis
            if (receiveSize > 0) {
                useTime = receiveSize.coerceAtMost(useTime)
            }
            result.responseTime = useTime

            val beginTime = requestTag?.beginTime ?: 0L
            result.setHeaders(response.headers.toMap())
            result.totalTime = elapsedSince(beginTime)
            result.code = response.code
            result.httpCode = response.code
            result.ok = response.isSuccessful
            result.forceNoProxy = requestTag?.isForceNoProxy ?: false
            result.redirectUrl = requestTag?.redirectsUrl ?: ""
            val mediaType: MediaType? = response.body?.contentType()
            result.contentType = mediaType?.toString()
            result.proxyType = requestTag?.proxyType
            result.url = response.request.url.toString()
            // postFlag is 1 for a request the tag marks as POST, and 0 otherwise, including when
            // there is no tag.
            result.postFlag = if (requestTag?.isPost == true) 1 else 0
            result.p2p = requestTag?.isP2P?:false
            result.sessionTag = requestTag?.sessionTag?:null
            // The TCP timing fields are copied only for the two TCP proxy types. For every other
            // proxy type they keep the default values of HttpResult.
            if(result.proxyType == "FILE_TCP_PROXY" || result.proxyType == "KW_TCP_PROXY"){
                result.tcpConnectTime = requestTag?.tcpConnectionTime ?: 0L
                result.tcpReadTime = requestTag?.tcpReadTime ?: 0L
            }
            // The file TCP proxy reports its own file URL as realUrl, and every other type reports
            // the tag's cdnUrl. Both are null when there is no tag.
            result.realUrl = if (result.proxyType == "FILE_TCP_PROXY") requestTag?.fileTcpUrl ?: null else requestTag?.cdnUrl ?: null
            if(!AppConfig.isNetworkLogEnabled()){
                LogManager.debug("OkFullDebug","onResponse response $response request ${response.request}")
            }


            // For the two TCP proxy types, httpCode is replaced by the tag's own error code, or
            // 1013 when the tag has none. The tag's error message is appended after a "|"
            // separator.
            if (!response.isSuccessful) {
                result.message = "response not Successful ${response.message}"
                if(result.proxyType == "FILE_TCP_PROXY" || result.proxyType == "KW_TCP_PROXY"){
                    result.httpCode = requestTag?.httpErrCode ?: 1013
                    result.message = "${result.message}|${requestTag?.httpErrMsg}"
                }
                dispatch(NotifyType.NOTIFY_FAILED, result)
                return
            }

            val responseBody = response.body
            if (responseBody == null) {
                result.code = 1006
                result.message = "responseBody null"
                dispatch(NotifyType.NOTIFY_FAILED, result)
                return
            }

            // Downloads write the body to fileSavePath. Only FILE_TCP_PROXY uses the variant that
            // counts offsets from the start of the body. Every other request is buffered in
            // memory.
            if (requestTag?.isDownloadFile() == true) {
                if (result.proxyType == "FILE_TCP_PROXY") {
                    processFileTcp(responseBody, requestTag, result)
                } else {
                    processFile(responseBody, requestTag, result)
                }
            } else {
                // 直接把返回的body数据全读到内存中再去处理
                notProcessFile(responseBody, requestTag, result)
            }
            return
        }
        listener?.onResponseError(call, response)
    }

    /**
     * Writes the body into the file starting at byte startPos, so a download can resume. Each
     * chunk is written at startPos plus the bytes already read.
     */
    private fun processFile(responseBody: ResponseBody, requestTag: RequestTag?, result: HttpResult) {
        // 将数据读写到file中回调到Listener，下载专用
        val startPos = requestTag?.startPos ?: 0
        val fileSavePath = requestTag?.fileSavePath
        var totalRead = 0
        var progress = 0
        val contentLength: Long = responseBody.contentLength()
        if (contentLength != -1L) {
            // With a known length, the start size is the whole file size. Example: startPos 1000
            // and contentLength 4000 give 5000. With an unknown length (-1), a status event is
            // sent now and START is sent after the loop instead.
            dispatch(NotifyType.NOTIFY_START, result, contentLength.toInt() + startPos)
        } else {
            result.message = "processFile contentLength -1"
            dispatch(NotifyType.NOTIFY_STATUS, result)
        }
        var writeFileActualUsedTime: Long = 0
        val start = SystemClock.elapsedRealtime()
        val inputStream: BufferedInputStream = try {
            BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.code = 1007
            result.message = "processFile responseBody get BufferedInputStream error: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
            return
        }
        // buf is reused on every read, so each progress callback gets its own copy of the bytes
        // read.
        val out = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        val mRandomAccessFile = try {
            RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            result.code = 1004
            result.message = "processFile failed fileSavePath:$fileSavePath Exception: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
            IoUtils.closeQuietly(out)
            IoUtils.closeQuietly(inputStream)
            return
        }
        try {
            result.message = "read data start"
            dispatch(NotifyType.NOTIFY_STATUS, result)
            val file = File(fileSavePath)
            // A cancel breaks out of the loop without failing. The FINISH dispatched afterwards is
            // then dropped because the flag is set.
            while (true) {
                if (canceled) break
                val len = inputStream.read(buf, 0, 4096)
                if (len >= 0) {
                    // A read of 0 bytes is skipped. Only -1 ends the stream.
                    if (len == 0) {
                        continue
                    }
                    TrafficStatisticsUtils.addTraffic(requestTag?.commandWord, len)
                    val writeFileStart = SystemClock.elapsedRealtime()
                    try {
                        // seek before every write places each chunk at its absolute position,
                        // independent of where the file pointer was left.
                        mRandomAccessFile.seek((startPos + totalRead).toLong())
                        mRandomAccessFile.write(buf, 0, len)
                    } catch (e: Exception) {
                        result.code = -6
                        result.message = "processFile writeFile fileSavePath:$fileSavePath Exception: ${e.message}"
                        dispatch(NotifyType.NOTIFY_FAILED, result)
                        // This return exits through the finally block, so the file and stream are
                        // still closed.
                        return
                    }
                    val writeFileEnd: Long = SystemClock.elapsedRealtime()
                    writeFileActualUsedTime += writeFileEnd - writeFileStart
                    totalRead += len
                    if (contentLength != -1L) {
                        val max = (if (contentLength >= 0) contentLength.toInt() else 0) + startPos
                        val progressTmp = totalRead + startPos
                        // Progress is posted only when the absolute position changes. Example:
                        // with startPos 1000, a first read of 4000 bytes posts progress 5000 out
                        // of max 5000.
                        if (progress != progressTmp) {
                            progress = progressTmp
                            val data = buf.copyOf(len)
                            postBlock { cb ->
                                cb.onData(mSession, max, progressTmp, data, len)
                            }
                        }
                    }
                    result.readSize = totalRead.toLong()
                } else {
                    // At end of stream, two checks must pass or the result fails with 1008. The
                    // bytes read must equal contentLength when it is known, and the file length
                    // must equal startPos plus the bytes read.
                    if (totalRead != contentLength.toInt() && contentLength != -1L) {
                        result.message =
                            "processFile contentLength:$contentLength totalRead:$totalRead"
                        result.code = 1008
                        dispatch(NotifyType.NOTIFY_FAILED, result)
                        return
                    }
                    if ((startPos + totalRead).toLong() != file.length()) {
                        result.message =
                            "processFile file length:${file.length()} startPos:$startPos totalRead:$totalRead"
                        result.code = 1008
                        dispatch(NotifyType.NOTIFY_FAILED, result)
                        return
                    }
                    result.message = "processFile read data < 0"
                    break
                }
            }
            val postBegin = requestTag?.requestTime ?: 0L
            if (postBegin > 0) {
                result.downloadTime = SystemClock.elapsedRealtime() - postBegin
            }
            // readTime excludes the time spent writing the file. Example: the loop takes 1200 ms,
            // of which 300 ms are writes, so readTime is 900.
            result.readTime = (SystemClock.elapsedRealtime() - writeFileActualUsedTime) - start
            if (contentLength == -1L) {
                // For an unknown length, START is reported only now, with the final size startPos
                // plus bytes read.
                dispatch(NotifyType.NOTIFY_START, result, startPos + totalRead)
            }
            result.message = "success"
            result.ok = true
            dispatch(NotifyType.NOTIFY_FINISH, result)
        } catch (e: Exception) {
            result.code = 1004
            result.message = "processFile failed fileSavePath:$fileSavePath Exception: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
        } finally {
            IoUtils.closeQuietly(mRandomAccessFile)
            IoUtils.closeQuietly(out)
            IoUtils.closeQuietly(inputStream)
        }
    }

    /**
     * Variant for FILE_TCP_PROXY. Offsets count from the start of the body, not from startPos, and
     * startPos only decides from when on chunks are written and progress is reported.
     */
    private fun processFileTcp(responseBody: ResponseBody, requestTag: RequestTag?, result: HttpResult) {
        // 将数据读写到file中回调到Listener，下载专用
        val startPos = requestTag?.startPos ?: 0
        val fileSavePath = requestTag?.fileSavePath
        var totalRead = 0
        var progress = 0
        val contentLength: Long = responseBody.contentLength()
        if (contentLength != -1L) {
            // Unlike processFile, the start size is contentLength alone, without startPos.
            dispatch(NotifyType.NOTIFY_START, result, contentLength.toInt())
        } else {
            result.message = "processFile contentLength -1"
            dispatch(NotifyType.NOTIFY_STATUS, result)
        }
        var writeFileActualUsedTime: Long = 0
        val start = SystemClock.elapsedRealtime()
        val inputStream: BufferedInputStream = try {
            BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.code = 1007
            result.message = "processFileTcp responseBody get BufferedInputStream error: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val out = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        val mRandomAccessFile = try {
            RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            result.code = 1004
            result.message = "processFileTcp failed fileSavePath:$fileSavePath Exception: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
            // The tag's resources are released here because the finally block below is never
            // reached on this path.
            requestTag?.closeAll()
            IoUtils.closeQuietly(out)
            IoUtils.closeQuietly(inputStream)
            return
        }
        try {
            result.message = "read data start"
            dispatch(NotifyType.NOTIFY_STATUS, result)
            val file = File(fileSavePath)
            while (true) {
                if (canceled) break
                val len = inputStream.read(buf, 0, 4096)
                if (len >= 0) {
                    if (len == 0) {
                        continue
                    }
                    // a read reaching one byte past contentLength drops that last byte
                    var currentLength = 0
                    // Example: contentLength 10000, totalRead 8192 and a read of 1809 bytes give
                    // 10001, so 1808 bytes are kept and totalRead ends at exactly 10000.
                    if ((totalRead + len) == (contentLength + 1).toInt()) {
                        currentLength = len - 1
                    }else{
                        currentLength = len
                    }
                    val writeFileStart = SystemClock.elapsedRealtime()
                    // A chunk is written only once the running total would pass startPos. The
                    // whole chunk is then written at offset totalRead, not only the part beyond
                    // startPos.
                    if (currentLength + totalRead > startPos) {
                        try {
                            mRandomAccessFile.seek((totalRead).toLong())
                            mRandomAccessFile.write(buf, 0, currentLength)
                        } catch (e: Exception) {
                            result.code = -6
                            result.message = "processFileTcp writeFile fileSavePath:$fileSavePath Exception: ${e.message}"
                            dispatch(NotifyType.NOTIFY_FAILED, result)
                            return
                        }
                    }
                    val writeFileEnd: Long = SystemClock.elapsedRealtime()
                    writeFileActualUsedTime += writeFileEnd - writeFileStart
                    totalRead += currentLength
                    if (contentLength != -1L) {
                        var max: Int = if (contentLength < 0) 0 else contentLength.toInt()
                        // Progress is reported against max = contentLength, and only after
                        // totalRead has passed startPos.
                        if (totalRead > startPos) {
                            if (progress != totalRead) {
                                progress = totalRead
                                val progressTmp = progress
                                val data = buf.copyOf(currentLength)
                                postBlock { cb ->
                                    cb.onData(mSession, max, progressTmp, data, currentLength)
                                }
                            }
                        }
                    }
                    result.readSize = totalRead.toLong()
                } else {
                    if (totalRead != contentLength.toInt() && contentLength != -1L) {
                        result.message =
                            "processFileTcp contentLength:$contentLength totalRead:$totalRead"
                        result.code = 1008
                        dispatch(NotifyType.NOTIFY_FAILED, result)
                        return
                    }
                    // Here the file length must equal totalRead alone, because writes use offsets
                    // from the start of the body.
                    if (totalRead.toLong() != file.length()) {
                        result.message =
                            "processFileTcp file length:${file.length()} startPos:$startPos totalRead:$totalRead"
                        result.code = 1008
                        dispatch(NotifyType.NOTIFY_FAILED, result)
                        return
                    }
                    result.message = "processFileTcp read data < 0"
                    break
                }
            }
            val postBegin = requestTag?.requestTime ?: 0L
            if (postBegin > 0) {
                result.downloadTime = SystemClock.elapsedRealtime() - postBegin
            }
            result.readTime = (SystemClock.elapsedRealtime() - writeFileActualUsedTime) - start
            if (contentLength == -1L) {
                dispatch(NotifyType.NOTIFY_START, result, totalRead)
            }
            result.message = "success"
            result.ok = true
            dispatch(NotifyType.NOTIFY_FINISH, result)
        } catch (e: Exception) {
            result.code = 1004
            result.message = "processFileTcp failed fileSavePath:$fileSavePath Exception: ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
        } finally {
            // closeAll runs on every exit from the try, including a failed write, a failed check
            // and a cancel.
            requestTag?.closeAll()
            IoUtils.closeQuietly(mRandomAccessFile)
            IoUtils.closeQuietly(out)
            IoUtils.closeQuietly(inputStream)
        }
    }

    /**
     * Reads the whole body into out and delivers it as result.data on success. Cancelling stops
     * the read, and the FINISH that follows is then dropped by dispatch.
     */
    private fun notProcessFile(responseBody: ResponseBody, requestTag: RequestTag?, result: HttpResult) {
        // 一般请求，不是下载，直接读到内存中
        var progress = 0
        val startPos = requestTag?.startPos ?: 0
        val contentLength: Long = responseBody.contentLength()

        // START is sent even when the length is unknown. Example: contentLength -1 with startPos 0
        // reports a size of -1, while the progress max below uses 0 for an unknown length.
        dispatch(NotifyType.NOTIFY_START, result, contentLength.toInt() + startPos)

        val inputStream: BufferedInputStream = try {
            BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.code = 1007
            result.message = "notProcessFile get BufferedInputStream error： $e ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val out = ByteArrayOutputStream()
        val buf = ByteArray(8192)

        try {
            var totalRead = 0
            while (true) {
                if (canceled) {
                    break
                }
                val len = inputStream.read(buf, 0, 8192)
                if (len >= 0) {
                    if (len != 0) {
                        out.write(buf, 0, len)
                        totalRead += len
                        val max = (if (contentLength >= 0) contentLength.toInt() else 0) + startPos
                        val progressTmp = totalRead + startPos
                        // progress is updated after posting, so an event is posted only when the
                        // position has moved since the previous chunk.
                        if (progress != progressTmp) {
                            val data = buf.copyOf(len)
                            postBlock { cb ->
                                cb.onData(mSession, max, progressTmp, data, len)
                            }
                        }
                        progress = progressTmp
                    }
                } else {
                    result.message = "read data < 0"
                    break
                }
            }
            result.ok = true
            result.message = "success"
            result.data = out.toByteArray()
            dispatch(NotifyType.NOTIFY_FINISH, result)
        } catch (e: Exception) {
            // Any read or write exception in the loop ends with code 1009, and data is not set.
            result.code = 1009
            result.message = "notProcessFile read failed:$startPos Exception: $e ${e.message}"
            dispatch(NotifyType.NOTIFY_FAILED, result)
        } finally {
            IoUtils.closeQuietly(out)
            IoUtils.closeQuietly(inputStream)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        LogUtil.logInfo("OkFullDebug","onFailure ${call.request()}IOException ${e.message}")
        val httpListener = listener
        // The same listener gating as processResponse applies. A listener that is present and not
        // cancelled receives the raw failure through onFailure.
        if (httpListener == null || httpListener.isCancelled()) {
            // A failure counts as a real error only if the call is not canceled and the exception
            // message does not contain "Canceled". It then cancels the call and reports code 1010
            // through dispatch. Otherwise onCancel is called directly.
            if (!call.isCanceled() && (e.message == null || !e.message!!.contains("Canceled"))) {
                call.cancel()
                val requestTag = call.request().getRequestConfig()
                val result = HttpResult()
                result.requestTime = requestTag?.requestTime ?: 0L
                result.responseTime = elapsedSince(result.requestTime)
                val beginTime = requestTag?.beginTime ?: 0L
                result.totalTime = elapsedSince(beginTime)
                result.code = 1010
                result.message = "onFailure IOException :" + e.message
                result.proxyType = requestTag?.proxyType
                dispatch(NotifyType.NOTIFY_FAILED, result)
            } else {
                listener?.onCancel(mSession)
            }
        } else {
            httpListener.onFailure(call, e)
        }
    }

    override fun onResponse(call: Call, response: HttpResponse) {
        handleResponse(call, response)
    }

    /**
     * Carries one progress block to the handler. It is an inner class so call can read the outer
     * listener and canceled state at run time.
     */
    inner class ProgressTask : MessageManager.Subscriber() {
        lateinit var block: Function1<HttpCallback, Unit>

        override fun call() {
            // The isInitialized check keeps a task posted without withBlock from throwing. The
            // cancel check skips progress that was queued before a cancel.
            if (this::block.isInitialized && listener != null && !this@ResponseCallback.isCanceled()) {
                block.invoke(listener)
            }
        }

        /**
         * Returns the same instance so postBlock can create and fill the task in one expression.
         */
        fun withBlock(block: Function1<HttpCallback, Unit>): ProgressTask {
            return this.apply { this.block = block }
        }
    }

    /**
     * Translates a NotifyType into one listener method: START goes to onRetry with size, FAILED to
     * onComplete, FINISH to onFinish, CANCEL to onCancel and STATUS to onStart.
     */
    class NotifyRunnable(
        private val type: NotifyType,
        private val result: HttpResult?,
        private val callback: ResponseCallback,
        private val size: Int
    ) : MessageManager.Subscriber() {

        /**
         * listener is asserted non-null because dispatch posts this object only when listener was
         * non-null. Every type except CANCEL is skipped when result is null.
         */
        override fun call() {
            when (type) {
                NotifyType.NOTIFY_START -> {
                    if (result != null) {
                        callback.listener!!.onRetry(callback.mSession, size, result)
                    }
                }
                NotifyType.NOTIFY_FAILED -> {
                    if (result != null) {
                        callback.listener!!.onComplete(callback.mSession, result)
                    }
                }
                NotifyType.NOTIFY_FINISH -> {
                    if (result != null) {
                        callback.listener!!.onFinish(callback.mSession, result)
                    }
                }
                NotifyType.NOTIFY_CANCEL -> {
                    callback.listener!!.onCancel(callback.mSession)
                }
                NotifyType.NOTIFY_STATUS -> {
                    if (result != null) {
                        callback.listener!!.onStart(callback.mSession, result)
                    }
                }
                else -> {}
            }
        }

    }
}
