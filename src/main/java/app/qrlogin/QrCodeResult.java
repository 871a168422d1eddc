/*
 * Filled by QrLoginManager.getQrCode. On code 0 it carries the decoded bitmap and the token to
 * pass to checkLogin; on failure, bitmap and token stay null. The message has no getter.
 */
package app.qrlogin;

import android.graphics.Bitmap;

public class QrCodeResult {
	private Bitmap bitmap;
	private String message;
	private String token;
	private int code;   //0：成功 1：无网络连接  2：解析异常  3：二维码错误
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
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

	public void setToken(String token) {
		this.token = token;
	}
}
