/*
 * Builds the logout request body: the shared account fields plus userId, triggerPoint and
 * loginType.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutParams extends BaseAccountParams {

    private static final String TAG = "LogoutParams";

    private static final String KEY_NAME_loginType = "loginType";
    private static final String KEY_NAME_userId = "userId";
    private static final String KEY_NAME_triggerPoint = "triggerPoint";

    int mLoginType;
    String mUserId;
    String mTriggerPoint;
    Map mExt;

    public LogoutParams(Context context) {
        super(context);
    }

    @Override
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = super.buildJSONObject();
        // A null userId or triggerPoint removes its key rather than writing null. loginType is
        // written as 0 if never set.
        try {
            jsonObject.put(KEY_NAME_userId, mUserId);
            jsonObject.put(KEY_NAME_triggerPoint, mTriggerPoint);
            jsonObject.put(KEY_NAME_loginType, mLoginType);
        } catch (JSONException e) {
            AccountLog.error(TAG, "buildJSONObject", e);
        }
        return jsonObject;
    }

    public Map getExt() {
        return mExt;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public String getTriggerPoint() {
        return mTriggerPoint;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setExt(Map ext) {
        this.mExt = ext;
    }

    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
    }

    /**
     * Stores the source's string value; passing null throws NullPointerException.
     */
    public void setTriggerPoint(RequestTriggerSource source) {
        this.mTriggerPoint = source.getValue();
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

}
