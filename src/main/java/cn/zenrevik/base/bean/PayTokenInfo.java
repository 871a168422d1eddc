/*
 * Holds six private values with no checks; the int code, the long curTime and the msg and token
 * strings are exposed through getters and setters.
 */
package cn.zenrevik.base.bean;

/**
 * @description : 获取Token接口返回数据模型
 */
public class PayTokenInfo {

	private long curTime;

	private String token;

	private String msg;

	private int code;

	private String profileId;

	private String reqId;

	public int getCode() {
		return code;
	}

	public long getCurTime() {
		return curTime;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
