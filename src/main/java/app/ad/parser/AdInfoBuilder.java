/*
 * Copies nine keys of one ad JSON object into a new AdInfo, and every AdInfo and ad-list parser in
 * this package uses it.
 */
package app.ad.parser;

import app.data.model.AdInfo;

import org.json.JSONObject;

public class AdInfoBuilder {
    public static AdInfo parseAdInfo(JSONObject json) {
        // A missing key gives 0 for numbers and empty text for strings, and a null json throws on
        // the first opt call.
        AdInfo adInfo = new AdInfo();
        adInfo.id = json.optLong("id");
        adInfo.skipUrl = json.optString("skipUrl");
        adInfo.pic = json.optString("pic");
        adInfo.adid = json.optString("adid");
        adInfo.position = json.optInt("position");
        adInfo.showPosition = json.optString("showPosition");
        adInfo.order = json.optInt("order");
        adInfo.clickNum = json.optString("clickNum");
        adInfo.isJsonType = json.optString("isJsonType");
        return adInfo;
    }
}
