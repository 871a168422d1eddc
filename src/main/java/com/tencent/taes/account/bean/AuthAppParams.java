/*
 * Builds the app-authorization request body: the shared account fields plus a serviceType array of
 * integers taken from a comma-separated string.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

import com.tencent.taes.account.AccountLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthAppParams extends BaseAccountParams {

    private static final String TAG = "AuthAppParams";

    private String serviceTypes;

    private static final String KEY_NAME_serviceTypes = "serviceType";
    private static final String SPLIT_REGEX = ",";


    public AuthAppParams(Context mContext) {
        super(mContext);
    }

    @Override
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = super.buildJSONObject();

        JSONArray array = new JSONArray();
        // serviceTypes must be set before building. For example, "1,2,15" becomes [1,2,15]. A null
        // string throws NullPointerException, and an entry such as " 2" or "" throws
        // NumberFormatException; neither is caught here.
        String[] list = serviceTypes.split(SPLIT_REGEX);
        for(String service : list) {
            array.put(Integer.parseInt(service));
        }

        try {
            jsonObject.put(KEY_NAME_serviceTypes, array);
        } catch (JSONException e) {
            AccountLog.error(TAG,"buildJSONObject", e);
        }
        return jsonObject;
    }

    public String getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(String serviceTypes) {
        this.serviceTypes = serviceTypes;
    }
}
