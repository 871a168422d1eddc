/*
 * Carries the outcome of fetching a login QR code: one of the CODE_ constants, a message for
 * display, and the decoded bitmap, which ScanQrCodeMgr sets only together with CODE_SUCCESS.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

public class QrCodeResult {

    /**
     * code defaults to 0, so a fresh instance reads as CODE_SUCCESS until setCode is called.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NET_NOT_AVAILABLE = 1;
    public static final int CODE_GET_TOKEN_FAIL = 2;
    public static final int CODE_GET_QR_CODE_FAIL = 3;

    private int code;
    private String message;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
