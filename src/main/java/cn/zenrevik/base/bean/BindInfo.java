/*
 * Plain holder for one binding record, with a getter and setter for each of its seven String
 * fields and no checks or conversions.
 */
package cn.zenrevik.base.bean;

public class BindInfo {

	private String appId;
	/**
	 * Held as text, not a boolean; this class never parses it, so reading its meaning is left to
	 * whoever uses it.
	 */
	private String isBind;
	/**
	 * The times are also raw strings with no format imposed here.
	 */
	private String bindTime;
	private String unBindTime;
	private String token;
	private String cid;
	private String bindType;

	public String getAppId() {
		return appId;
	}

	public String getBindTime() {
		return bindTime;
	}

	public String getBindType() {
		return bindType;
	}

	public String getCid() {
		return cid;
	}

	public String getIsBind() {
		return isBind;
	}

	public String getToken() {
		return token;
	}

	public String getUnBindTime() {
		return unBindTime;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUnBindTime(String unBindTime) {
		this.unBindTime = unBindTime;
	}
}
