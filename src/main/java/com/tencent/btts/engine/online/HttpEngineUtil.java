/*
 * Holds process-wide synthesis settings as static fields, builds the request JSON from them and
 * signs it with HMAC-SHA256. The fields have no synchronization and are read while each request is
 * built, so a change applies to the next request of any task. It also reads response streams into
 * strings.
 */
package com.tencent.btts.engine.online;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class HttpEngineUtil {
	private static String qua = "";
	private static String guid = "";
	/**
	 * Defaults before any setter runs; HttpEngine.set only stores speeds from 30 to 70.
	 */
	private static String person = "DAJI";
	private static int speed = 50;
	private static int pitch = 50;
	private static int volume = 50;
	
	/**
	 * Writes two lowercase hex digits per byte, padding with a leading zero: 0x0A gives "0a", -1
	 * gives "ff", and a 32-byte HMAC gives 64 characters.
	 */
	private static String bytesToHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length);
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() < 2)
                stringBuffer.append(0);
            stringBuffer.append(temp.toLowerCase());
        }
        return stringBuffer.toString();
    }
	
	// 生成签名头
	public static String getAuthorization(JSONObject json, String secretId, String secretKey) throws Exception {
		TimeZone tz = TimeZone.getTimeZone("UTC");
		DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'"); 
		df.setTimeZone(tz);
		String dateTimeUTC = df.format(new Date());
		String dataString = json.toString() + dateTimeUTC;
        String sign = sign(dataString, secretKey);
		
		String result = "TVS-HMAC-SHA256-BASIC CredentialKey=" 
				+ secretId + ", Datetime=" + dateTimeUTC + ", Signature=" + sign;
		return result;
	}		
	
	public static String getGuid() {
		return guid;
	}	
	
	/**
	 * A null session_id is sent as an empty string, as in the first round. speech_meta takes
	 * person, volume, speed and pitch as they stand at this moment.
	 */
	public static JSONObject getJSONObject(String ssml, String session_id, int index) throws Exception {
		JSONObject json = new JSONObject();
		{
			JSONObject header = new JSONObject();
			{
				header.put("guid", guid);
				header.put("qua", qua);
				JSONObject user = new JSONObject();
				{
					user.put("user_id", "");
				}
				header.put("usr", user);
				header.put("ip", "");
				JSONObject loc = new JSONObject();
				{
					loc.put("latitude", "");
					loc.put("longitude", "");
				}
				header.put("lbs", loc);
			}			
			json.put("header", header);
	
			JSONObject payload = new JSONObject();
			{
				JSONObject config = new JSONObject();
				{
					config.put("compress", "WAV");
					config.put("person", person);
					config.put("volume", volume);
					config.put("speed", speed);
					config.put("pitch", pitch);
				}
				payload.put("speech_meta", config);
				// Later rounds send the session id parsed from the previous response.
				if (session_id == null) {
					payload.put("session_id", "");
				} else {
					payload.put("session_id", session_id);
				}
				payload.put("index", index);
				payload.put("single_request", false);
				JSONObject content = new JSONObject();
				{
					content.put("text", ssml);
				}
				payload.put("content", content);
			}
			json.put("payload", payload);
		}

		return json;
	}
	
	public static String getPerson() {
		return person;
	}
	
	public static int getPitch() {
		return pitch;
	}
	
	public static String getQua() {
		return qua;
	}		
	
	public static int getSpeed() {
		return speed;
	}			
	
	public static int getVolume() {
		return volume;
	}		
	
	/**
	 * Reads to end of stream in 128-byte pieces, then decodes with the platform default charset
	 * rather than a named one.
	 */
	static String is2String(InputStream in) throws Exception {
		String result = null;
		int size = 0;
		int bufLen = 128;
		byte[] buf = new byte[bufLen];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((size = in.read(buf)) != -1) {
			baos.write(buf, 0, size);
		}
		result = new String(baos.toByteArray());
		baos.close();

		return result;
	}			
	
	public static void setGuid(String uid) {
		guid = uid;
	}
	
	public static void setPerson(String per) {
		person = per;
	}
	
	public static void setPitch(int pit) {
		pitch = pit;
	}
	
	public static void setQua(String new_qua) {
		qua = new_qua;
	}		
	
	public static void setSpeed(int spd) {
		speed = spd;
	}		
	
	/**
	 * Discards the delegate's status code, so a null or empty URL silently leaves the current one
	 * in place.
	 */
	public static void setUrl(String url) {
		HttpEngineCallableImpl.setUrl(url);
	}
	
	public static void setVolume(int vol) {
		volume = vol;
	}			
	
	/**
	 * HMAC-SHA256 keyed with the UTF-8 bytes of secretKey over the UTF-8 data, returned as
	 * lowercase hex.
	 */
	private static String sign(String dataString, String secretKey) throws Exception {
        byte[] sourceBytes = dataString.getBytes(Charset.forName("UTF-8"));
        byte[] keyBytes = secretKey.getBytes(Charset.forName("UTF-8"));
        String HMAC_SHA256 = "HmacSHA256";
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(keyBytes, HMAC_SHA256));
        byte[] retBytes = mac.doFinal(sourceBytes);
        String ret = bytesToHexString(retBytes);
        return ret;
    }
	
}//~HttpEngineUtil
