/*
 * Parses a server reply of the form {"error":...}. A zero error carries a body and timing; a
 * non-zero error carries a type and a nested JSON message with ic, rc and em keys. isSuccess needs
 * both a parsed status and a zero error code, and toErrorJson turns a failure into a one-entry map
 * from type to code.
 */
package com.ixtatix.tme.star.aa;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的结果
 * 是正常数据，还是错误数据
 */
public final class ApiResponse {

    /**
     * 正常：0是正常，非0是错误
     */
    public int errorCode = -1;

    /**
     * 请求返回结果
     */
    public String body;

    public String type;

    public String identifier;

    public int returnCode = 0;

    public String errorMessage;

    /**
     * 请求耗时
     */
    public long costTime = 0;

    //是否包含错误json数据
    public boolean valid = false;

    public int status = -1;

    public ApiResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Malformed JSON or any missing key leaves the defaults of errorCode -1 and status -1, so
        // isSuccess stays false.
        try {
            // {"error":0,"body":"data json","nct":134}
            // {"error":1,"msg":"error json"}
            JSONObject resultJson = new JSONObject(result);
            int error = resultJson.getInt("error");
            if (error == 0) { //正常的
                body = resultJson.getString("body");
                // A zero error with an empty body leaves status at -1, so the response still
                // counts as failed even though errorCode becomes 0.
                if (!TextUtils.isEmpty(body)) {
                    costTime = resultJson.getLong("nct");
                    status = 0;
                }
            } else {
                type = resultJson.getString("type");
                String errorMsg = resultJson.getString("msg");
                parseError(errorMsg);
                status = 0;
            }
            // This runs only when every required key was read; an earlier JSONException keeps
            // errorCode at -1.
            errorCode = error;
        } catch (JSONException e) {
        }
    }

    /**
     * 服务器返回的错误信息解析
     * e.g {"ic":"...","rc":...,"em":"..."}
     */
    public void parseError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            valid = false;
        } else {
            try {
                JSONObject object = new JSONObject(errorMsg);
                this.identifier = object.getString("ic");
                this.returnCode = object.getInt("rc");      //错误码号
                this.errorMessage = object.getString("em"); //错误信息
                valid = true;
            } catch (JSONException e) {
                valid = false;
            }
        }
    }

    public String toErrorJson() {
        if (isSuccess()) {
            return "";
        }
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            // Example: type "t" with errorCode 3 gives {"t":"3"}.
            object.put(type, String.valueOf(errorCode));
        } catch (JSONException e) {
        }
        return object.toString();
    }

    public boolean isSuccess() {
        return status == 0 && errorCode == 0;
    }
}
