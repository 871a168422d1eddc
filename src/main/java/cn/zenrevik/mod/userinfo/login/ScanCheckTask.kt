/*
 * Delayed task that runs one scan-result check unless cancelled first.
 */
package cn.zenrevik.mod.userinfo.login

class ScanCheckTask : QrLoginViewMgr.CancellableRunnable() {
    override fun execute() {
        QrLoginViewMgr.checkScanResult()
    }
}
