/*
 * Carries the details of a failed request or playback: codes, description, URL, native player
 * error, exception text, CDN and server addresses, and proxy type. setHttpResult fills all of
 * these from an HttpResult in one step, and the setters can adjust them afterwards. toJson and
 * fromJson convert the values to and from a JSON string keyed by the KEY_ constants. Parceling
 * uses that string, so the HttpResult reference itself does not survive a Parcel.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogManager;

import cn.zenrevik.base.http.HttpResult;

import org.json.JSONObject;

public class ErrorExtraInfo implements Parcelable{
	private static final String TAG = "ErrorExtraInfo";
	private int code = 0;//错误码
	/**
	 * Public, unlike the other fields. A new instance starts at 0, but fromJson uses 200 when the
	 * key is missing.
	 */
	public int resultCode = 0;//200为成功
	private int response_code = 0;//服务器返回http 响应码
	private String errorDescribe = "init";//异常描述信息
	private String url = "";
	private String nativeMpError = "";
	private String exception = "";
	private String cdnIP = "";
	private String serverIp = "";
	private String proxyType = "none";

	/**
	 * The JSON keys are these constants' string values, not their names. For example, KEY_CND_IP
	 * writes the key KEY_CDN_IP.
	 */
	private static final String KEY_CODE = "KEY_CODE";
	private static final String KEY_RESULT_CODE = "KEY_RESULT_CODE";
	private static final String KEY_RESPONSE_CODE = "KEY_RESPONSE_CODE";
	private static final String DEF_ERROR_DESCRIBE = "init";
	private static final String KEY_MESSAGE = "KEY_MESSAGE";
	private static final String KEY_URL = "KEY_URL";
	private static final String KEY_NATIVE_ERR = "KEY_NATIVE_ERR";
	private static final String KEY_EXCPTION = "KEY_EXCEPTION";
	private static final String KEY_CND_IP = "KEY_CDN_IP";
	private static final String KEY_SERVER_IP = "KEY_SERVER_IP";
	private static final String KEY_PROXY_TYPE = "KEY_PROXY_TYPE";
	private static final String DEF_EMPTY_STR = "";

	private HttpResult httpResult;

	/**
	 * Keeps the reference and copies each field from it, storing the exception as its toString
	 * text. A null argument clears the reference but keeps the previously copied values.
	 */
	public void setHttpResult(HttpResult httpResult) {
		this.httpResult = httpResult;
		if (httpResult != null) {
			setCode(httpResult.code);
			resultCode = httpResult.resultCode;
			this.response_code = httpResult.responseCode;
			this.errorDescribe = httpResult.errorDescribe;
			this.nativeMpError = httpResult.nativeMpError;
			this.exception = httpResult.exception == null ? null : httpResult.exception.toString();
			this.cdnIP = httpResult.cdnIp;
			this.serverIp = httpResult.serverIp;
			this.url = httpResult.url;
			this.proxyType = httpResult.proxyType;
		}
	}

	public void setUrl(String url) {

		// Logs each new URL through LogManager before storing it.
		LogManager.info(TAG,"setUrl "+url);
		this.url = url;
	}

	public void setResponse_code(int response_code) {
	 this.response_code = response_code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrorDescribe() {
		return errorDescribe;
	}
	
	public void setErrorDescribe(String describe){
		this.errorDescribe = describe;
	}

	public int getResultCode() {
	 return resultCode;
	 }

	public int getResponse_code() {
	 return response_code;
	 }

	public String getUrl() {
		return url;
	}
	
	public String getNativeMpError(){
		return this.nativeMpError;
	}
	
	public String getException(){
		return this.exception;
	}
	
	public String getCdnIP(){
		return this.cdnIP;
	}
	
	public String getServerIp(){
		return this.serverIp;
	}

	public String getProxyType() {
		return proxyType;
	}

	public HttpResult getHttpResult() {
		return httpResult;
	}

	public void setNativeMpError(String nativeMpError) {
		this.nativeMpError = nativeMpError;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setCdnIP(String cdnIP) {
		this.cdnIP = cdnIP;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setProxyType(String type){proxyType = type;}
	
	/**
	 * Shows only the code, response code, description and URL.
	 */
	@Override
	public String toString() {
		return "ErrorExtraInfo{" + "code=" + code +
				", resonse_code=" + response_code +
				", errorDescribe='" + errorDescribe + '\'' +
				", url='" + url + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toJson());
	}

	/**
	 * Null string values are dropped by JSONObject.put and read back as "" by fromJson. Null is
	 * returned only when no entry at all was added.
	 */
	public String toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put(KEY_CODE,code);
			obj.put(KEY_RESULT_CODE,resultCode);
			obj.put(KEY_RESPONSE_CODE,response_code);
			obj.put(KEY_MESSAGE,errorDescribe);
			obj.put(KEY_URL,url);
			obj.put(KEY_NATIVE_ERR,nativeMpError);
			obj.put(KEY_EXCPTION,exception);
			obj.put(KEY_CND_IP,cdnIP);
			obj.put(KEY_SERVER_IP,serverIp);
			obj.put(KEY_PROXY_TYPE,proxyType);
		}
		catch (Exception e){}
		if(obj.length() > 0){
			return obj.toString();
		}
		return null;
	}

	/**
	 * A null or malformed jsonStr returns null. Missing keys take defaults that differ from a new
	 * instance for some fields: resultCode becomes 200 instead of 0, and proxyType becomes ""
	 * instead of "none". Example: an object with only KEY_CODE 5 gives code 5, resultCode 200,
	 * response_code 0, errorDescribe "init" and empty strings elsewhere.
	 */
	public static ErrorExtraInfo fromJson(String jsonStr){
		JSONObject obj = null;
		ErrorExtraInfo info = null;
		try{
			obj = new JSONObject(jsonStr);
		}
		catch (Exception e){}
		if(obj != null){
			info = new ErrorExtraInfo();
			info.setCode(obj.optInt(KEY_CODE,0));
			info.resultCode = obj.optInt(KEY_RESULT_CODE,200);
			info.response_code = obj.optInt(KEY_RESPONSE_CODE,0);
			info.errorDescribe = obj.optString(KEY_MESSAGE,DEF_ERROR_DESCRIBE);
			info.url = obj.optString(KEY_URL, DEF_EMPTY_STR);
			info.nativeMpError = obj.optString(KEY_NATIVE_ERR, DEF_EMPTY_STR);
			info.exception = obj.optString(KEY_EXCPTION, DEF_EMPTY_STR);
			info.cdnIP = obj.optString(KEY_CND_IP, DEF_EMPTY_STR);
			info.serverIp = obj.optString(KEY_SERVER_IP, DEF_EMPTY_STR);
			info.proxyType = obj.optString(KEY_PROXY_TYPE,DEF_EMPTY_STR);
		}
		return info;
	}

	/**
	 * Rebuilds through fromJson, so an unreadable string yields null instead of an instance.
	 */
	public static final Parcelable.Creator<ErrorExtraInfo> CREATOR = new Parcelable.Creator<ErrorExtraInfo>() {
		@Override
		public ErrorExtraInfo createFromParcel(Parcel source) {
			String json = source.readString();
			return ErrorExtraInfo.fromJson(json);
		}

		@Override
		public ErrorExtraInfo[] newArray(int size) {
			return new ErrorExtraInfo[size];
		}
	};
}
