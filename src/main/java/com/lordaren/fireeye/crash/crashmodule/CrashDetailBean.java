package com.lordaren.fireeye.crash.crashmodule;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One crash (Java exception, native signal or ANR) with what was known when it happened.
 */
public class CrashDetailBean {
    public static final int TYPE_JAVA = 0;
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_ANR = 2;

    public long id = -1L;
    public String uuid;
    public int type = TYPE_JAVA;
    public long crashTime;
    public int crashCount = 1;
    public String processName;
    public String threadName;
    public String exceptionType;
    public String exceptionMsg;
    public String exceptionStack;
    public String sysLog;
    public String extraMessage;
    public byte[] extraData;
    public String appVersion;
    public String appChannel;
    public String rdmUuid;
    public String deviceId;
    public String deviceModel;
    public String userId;
    public Map<String, String> userData = new LinkedHashMap<>();

    public boolean isNative() {
        return type == TYPE_NATIVE;
    }

    public String typeName() {
        switch (type) {
            case TYPE_NATIVE:
                return "NATIVE_CRASH";
            case TYPE_ANR:
                return "ANR_EXCEPTION";
            default:
                return "JAVA_CRASH";
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uuid", uuid);
        json.put("type", type);
        json.put("crashTime", crashTime);
        json.put("crashCount", crashCount);
        json.put("processName", processName);
        json.put("threadName", threadName);
        json.put("exceptionType", exceptionType);
        json.put("exceptionMsg", exceptionMsg);
        json.put("exceptionStack", exceptionStack);
        json.put("sysLog", sysLog);
        json.put("extraMessage", extraMessage);
        if (extraData != null) {
            json.put("extraData", Base64.encodeToString(extraData, Base64.NO_WRAP));
        }
        json.put("appVersion", appVersion);
        json.put("appChannel", appChannel);
        json.put("rdmUuid", rdmUuid);
        json.put("deviceId", deviceId);
        json.put("deviceModel", deviceModel);
        json.put("userId", userId);
        json.put("userData", new JSONObject(userData));
        return json;
    }

    public static CrashDetailBean fromJson(JSONObject json) {
        CrashDetailBean bean = new CrashDetailBean();
        bean.uuid = json.optString("uuid", null);
        bean.type = json.optInt("type", TYPE_JAVA);
        bean.crashTime = json.optLong("crashTime");
        bean.crashCount = json.optInt("crashCount", 1);
        bean.processName = json.optString("processName", null);
        bean.threadName = json.optString("threadName", null);
        bean.exceptionType = json.optString("exceptionType", null);
        bean.exceptionMsg = json.optString("exceptionMsg", null);
        bean.exceptionStack = json.optString("exceptionStack", null);
        bean.sysLog = json.optString("sysLog", null);
        bean.extraMessage = json.optString("extraMessage", null);
        String extra = json.optString("extraData", null);
        if (extra != null) {
            bean.extraData = Base64.decode(extra, Base64.NO_WRAP);
        }
        bean.appVersion = json.optString("appVersion", null);
        bean.appChannel = json.optString("appChannel", null);
        bean.rdmUuid = json.optString("rdmUuid", null);
        bean.deviceId = json.optString("deviceId", null);
        bean.deviceModel = json.optString("deviceModel", null);
        bean.userId = json.optString("userId", null);
        JSONObject data = json.optJSONObject("userData");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bean.userData.put(key, data.optString(key));
            }
        }
        return bean;
    }

    @Override
    public String toString() {
        return "CrashDetailBean{" + typeName() + ", uuid=" + uuid + ", msg=" + exceptionMsg + ", count=" + crashCount + "}";
    }
}
