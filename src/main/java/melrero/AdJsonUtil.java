/*
 * Copies nine fields of an ad JSON object into a new AdItem; missing keys become 0 or an empty
 * string through the opt getters, and a null object throws.
 */
package melrero;

import model2.AdItem;

import org.json.JSONObject;

public class AdJsonUtil {
    public static AdItem parseAdItem(JSONObject json){
        AdItem adItem = new AdItem();
        adItem.id = json.optLong("id");
        adItem.skipUrl = json.optString("skipUrl");
        adItem.pic = json.optString("pic");
        adItem.adid = json.optString("adid");
        adItem.position = json.optInt("position");
        adItem.showPosition = json.optString("showPosition");
        adItem.order = json.optInt("order");
        adItem.clickNum = json.optString("clickNum");
        adItem.isJsonType = json.optString("isJsonType");
        return adItem;
    }
}
