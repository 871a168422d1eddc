/*
 * Holds a QR-login poll outcome; code has a getter, while message only has a setter.
 */
package app.qrlogin;

public class LoginCheckResult {
	private int code; //1：登录成功，2：等待确认，3：二维码失效，4：其他错误， 5：未获取登录二维码
	private String message;

	public int getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
}
