/*
 * Routes RFix loader log calls into LogManager under the single tag "RFix_log", keeping RFix's own
 * tag as a "[tag]" prefix of the message.
 */
package app.mivitec

import app.log.LogManager
import com.tencent.rfix.loader.log.IRFixLog

class RFixLogAdapter : IRFixLog {

    override fun v(tag: String?, msg: String?) {
        LogManager.verbose(TAG, "[$tag] $msg")
    }

    override fun d(tag: String?, msg: String?) {
        LogManager.debug(TAG, "[$tag] $msg")
    }

    override fun i(tag: String?, msg: String?) {
        LogManager.info(TAG, "[$tag] $msg")
    }

    override fun w(tag: String?, msg: String?) {
        LogManager.warn(TAG, "[$tag] $msg")
    }

    override fun e(tag: String?, msg: String?) {
        LogManager.error(TAG, "[$tag] $msg")
    }

    override fun w(tag: String?, msg: String?, t: Throwable?) {
        // A warning with a throwable goes to the three-argument e with a "[w]" prefix, so it is
        // written at error level and without the incoming tag.
        e(TAG, "[w] $msg", t)
    }

    override fun e(tag: String?, msg: String?, t: Throwable?) {
        LogManager.errorWithThrowable(TAG, msg, t)
    }

    companion object {
        private const val TAG = "RFix_log"
    }
}
