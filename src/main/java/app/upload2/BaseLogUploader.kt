/*
 * Flushes buffered logs and then hands a log file to an uploader looked up in the service locator.
 * It tracks whether an upload is running and whether the last one returned code 200. startUpload
 * asks canUpload, sets the uploading flag, and calls upload only after the asynchronous flush
 * ends. Subclasses supply eligibility and the file path, and the callback clears the flag.
 */
package app.upload2

import android.util.Log
import app.log5.XlogManager
import app.upload.UploadCallback
import app.upload.UploadTask
import app.upload.XlogUploader
import log.XlogHelper
import service.ServiceLocator

open class BaseLogUploader : UploadController {
    private var enabled = false
    private var uploading = false
    private var succeeded = false
    private val logTag = "BaseXLogUpload"

    override fun startUpload() {
        val canUpload = canUpload()
        if (!canUpload) {
            return
        }
        // Set before the asynchronous flush, so isUploading already returns true while the flush
        // is pending.
        this.uploading = true
        XlogManager.getInstance().flushAsync {
            upload()
        }
    }

    open fun upload() {
        val uploader = ServiceLocator.get(
            XlogUploader::class.java
        )
        // With no uploader registered, the else branch clears the flag at once, so the controller
        // does not stay in the uploading state.
        if (uploader != null) {
            val logFilePath = getLogFilePath()
            val generateLogId = XlogHelper.generateLogId()
            // One generated id serves as both the uploader's suffix and part of the file name.
            val buildLogFileName = XlogHelper.buildLogFileName(generateLogId, logFilePath)
            uploader.setSuffix(generateLogId)
            uploader.setFileName(buildLogFileName)
            val uploadTask = UploadTask()
            // name takes the log file path, while filePath takes the log directory.
            uploadTask.name = logFilePath
            uploadTask.filePath = XlogManager.getInstance().logDir
            uploadTask.callback = object : UploadCallback {
                override fun onError(filePath: String) {
                    Log.e(logTag, "onFailed filePath:" + filePath)
                    uploading = false
                }

                override fun onComplete(filePath: String, resultCode: Int, result: String) {
                    uploading = false
                    // Any other code, such as 500, leaves succeeded false. onError never touches
                    // succeeded, so a failure keeps the earlier value.
                    succeeded = resultCode == 200
                    Log.e(
                        logTag,
                        "onSuccess filePath:" + filePath + ",resultCode:" + resultCode + ",result:" + result
                    )
                }

                override fun onProgress(current: Long, total: Long) {
                }
            }
            uploader.upload(uploadTask)
        } else {
            uploading = false
        }
    }

    // Subclasses supply the real implementation.
    open fun canUpload(): Boolean {
        throw NullPointerException()
    }

    // Subclasses supply the real implementation.
    open fun getLogFilePath(): String {
        throw NullPointerException()
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    override fun isUploading(): Boolean {
        return uploading
    }

    fun setUploading(uploading: Boolean) {
        this.uploading = uploading
    }

    fun getSucceeded(): Boolean {
        return succeeded
    }

    fun setSucceeded(succeeded: Boolean) {
        this.succeeded = succeeded
    }

    fun getLogTag(): String {
        return logTag
    }
}
