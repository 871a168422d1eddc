/*
 * Exposes one shared QR-code login manager with two blocking calls: one fetches a code image and
 * the other polls whether that code has logged in.
 */
package cn.zenrevik.mod.userinfo.login;

import androidx.annotation.WorkerThread;

/**
 * 扫描二维码登录
 *
 * 注意：checkResult() 和 getQrCodeImage()不能在主线程执行！！！
 *
 */
public abstract class BaseScanQrCodeMgr {

    /**
     * Built once when the class loads, so getInstance always returns this same ScanQrCodeMgr.
     */
    private static final BaseScanQrCodeMgr INSTANCE = new ScanQrCodeMgr();

    public static BaseScanQrCodeMgr getInstance() {
        return INSTANCE;
    }

    @WorkerThread
    public abstract LoginResult checkResult();

    @WorkerThread
    public abstract QrCodeResult getQrCodeImage();
}
