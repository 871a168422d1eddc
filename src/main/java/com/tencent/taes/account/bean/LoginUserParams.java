/*
 * Builds the login request body: the shared account fields plus loginType, forceLogout and
 * triggerPoint, and an optional extraData entry built from a loose map. Numeric fields that are
 * never set are written as 0, and an unset trigger point leaves its key out.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserParams extends BaseAccountParams {

    private static final String TAG = "LoginUserParams";

    private static final String KEY_NAME_loginType = "loginType";
    private static final String KEY_NAME_forceLogout = "forceLogout";
    private static final String KEY_NAME_triggerPoint = "triggerPoint";
    private static final String KEY_NAME_extraData = "extraData";

    int mLoginType;
    int mForceLogout;
    String mTriggerPoint;
    /**
     * Raw map; every key must be a String because buildJSONObject casts it, and a non-String key
     * throws ClassCastException, which is not caught.
     */
    Map mExt;

    public LoginUserParams(Context mContext) {
        super(mContext);
    }

    @Override
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = super.buildJSONObject();

        try {
            jsonObject.put(KEY_NAME_loginType, mLoginType);
            jsonObject.put(KEY_NAME_forceLogout, mForceLogout);
            jsonObject.put(KEY_NAME_triggerPoint, mTriggerPoint);
            // extraData is stored as a JSON-encoded string, not a nested object. For example,
            // {a=1} becomes "extraData":"{\"a\":1}". Entries with a null key or value are dropped,
            // and a null or empty map leaves extraData out entirely.
            JSONObject extJsonObject = new JSONObject();
            if (mExt != null && mExt.size() > 0) {
                for (Object key : mExt.keySet()) {
                    Object obj = mExt.get(key);
                    if (key != null && obj != null) {
                        extJsonObject.put((String) key, obj);
                    }
                }
                jsonObject.put(KEY_NAME_extraData, extJsonObject.toString());
            }
        } catch (JSONException e) {
            AccountLog.error(TAG, "buildJSONObject", e);
        }
        return jsonObject;
    }

    public Map getExt() {
        return mExt;
    }

    public int getForceLogout() {
        return mForceLogout;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public String getTriggerPoint() {
        return mTriggerPoint;
    }

    public void setExt(Map ext) {
        this.mExt = ext;
    }

    public void setForceLogout(int forceLogout) {
        this.mForceLogout = forceLogout;
    }

    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
    }

    /**
     * Stores the string value of the trigger source; a null argument throws NullPointerException.
     */
    public void setTriggerPoint(RequestTriggerSource triggerPoint) {
        this.mTriggerPoint = triggerPoint.getValue();
    }
}
