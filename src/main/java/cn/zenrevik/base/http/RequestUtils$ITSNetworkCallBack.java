/*
 * Callbacks for a request, where a JSONException thrown by onSuccess is turned into onFail.
 */
package cn.zenrevik.base.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestUtils$ITSNetworkCallBack {
    void onFail(String msg);

    void onLoading();

    void onSuccess(JSONObject jSONObject) throws JSONException;
}
