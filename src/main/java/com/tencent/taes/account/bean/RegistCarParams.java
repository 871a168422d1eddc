/*
 * Builds the car-registration request body. After the shared account fields it derives the isEncry
 * flag from whether an encrypted payload is present and adds the old device id and old channel to
 * an extraMap object. It then requires a non-empty trigger point before writing triggerPoint,
 * encryptString, isEncry and extraMap.
 */
package com.tencent.taes.account.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taes.account.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistCarParams extends BaseAccountParams {

    private static final String TAG = "RegistCarParams";

    private static final String KEY_NAME_triggerPoint = "triggerPoint";
    private static final String KEY_NAME_encryptString = "encryptString";
    private static final String KEY_NAME_isEncry = "isEncry";
    private static final String KEY_NAME_extraMap = "extraMap";

    private static final String KEY_NAME_extra_oldDeviceId = "old_deviceId";
    private static final String KEY_NAME_extra_oldChannel = "old_channel";

    String  mTriggerPoint;
    String  mEncryptString;
    boolean mIsEncry;
    /**
     * Nested JSON object written under "extraMap"; a map supplied by the caller is modified in
     * place during building.
     */
    JSONObject mExtraMap;
    String oldDeviceId;
    String oldChannel;

    public RegistCarParams(Context context) {
        super(context);
    }

    @Override
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = super.buildJSONObject();

        setServiceVersion(SERVICE_VERSION_REGIST_CAR_OLD_DEVICE_ID);

        AccountLog.log(TAG, "setEncryptString encryptString=" + mEncryptString);
        // isEncry is derived here, true only for a non-empty encryptString, so any earlier
        // setIsEncry call is overridden.
        if(TextUtils.isEmpty(mEncryptString)) {
            setIsEncry(false);
            setEncryptString(mEncryptString);
        } else {
            setEncryptString(mEncryptString);
            setIsEncry(true);
        }

        try {
            // Created on demand when no map was supplied. With org.json on Android, a null old id
            // or channel removes that key instead of storing null.
            if(mExtraMap == null) {
                mExtraMap = new JSONObject();
            }
            mExtraMap.put(KEY_NAME_extra_oldDeviceId, oldDeviceId);
            mExtraMap.put(KEY_NAME_extra_oldChannel, oldChannel);
            setExtraMap(mExtraMap);
        } catch (Exception e) {
            AccountLog.error(TAG, "old deviceId handle error", e);
        }

        // An empty trigger point throws IllegalArgumentException, and this happens after extraMap
        // has already been modified.
        if(TextUtils.isEmpty(mTriggerPoint)) {
            throw new IllegalArgumentException("triggerPoint should not be empty");
        }

        try{
            jsonObject.put(KEY_NAME_triggerPoint, mTriggerPoint);
            jsonObject.put(KEY_NAME_encryptString, mEncryptString);
            jsonObject.put(KEY_NAME_isEncry, mIsEncry);
            jsonObject.put(KEY_NAME_extraMap, mExtraMap);
        } catch (JSONException e) {
            AccountLog.error(TAG,"buildJSONObject", e);
        }
        return  jsonObject;
    }

    public String getEncryptString() {
        return mEncryptString;
    }

    public JSONObject getExtraMap() {
        return mExtraMap;
    }

    public String getOldChannel() {
        return oldChannel;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getTriggerPoint() {
        return mTriggerPoint;
    }

    public boolean isEncry() {
        return mIsEncry;
    }

    public void setEncryptString(String encryptString) {
        this.mEncryptString = encryptString;
    }

    public void setExtraMap(JSONObject extraMap) {
        this.mExtraMap = extraMap;
    }

    public void setIsEncry(boolean encry) {
        mIsEncry = encry;
    }

    public void setOldChannel(String oldChannel) {
        this.oldChannel = oldChannel;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    /**
     * Stores the string value of the trigger source; null throws NullPointerException, and an
     * empty value fails later in buildJSONObject.
     */
    public void setTriggerPoint(RequestTriggerSource triggerPoint) {
        this.mTriggerPoint = triggerPoint.getValue();
    }

}
