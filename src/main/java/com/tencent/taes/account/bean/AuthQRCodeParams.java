/*
 * Builds the QR-code authorization request body: the shared account fields plus userId.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthQRCodeParams extends BaseAccountParams {

    private static final String TAG = "AuthQRCodeParams";

    private static final String KEY_NAME_userId = "userId";

    String mUserId;

    public AuthQRCodeParams(Context mContext) {
        super(mContext);
    }

    @Override
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = super.buildJSONObject();
        try {
            // With org.json on Android, putting a null userId removes the key, so an unset user id
            // leaves userId out of the body.
            jsonObject.put(KEY_NAME_userId, mUserId);
        } catch (JSONException e) {
            AccountLog.error(TAG,"buildJSONObject", e);
        }

        return jsonObject;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
