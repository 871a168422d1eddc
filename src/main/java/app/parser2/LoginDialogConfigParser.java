/*
 * Turns a login-dialog config response into one BannerItem inside a GenericResult. The result
 * always holds an item, which stays unfilled when the JSON or its data object is absent.
 */
package app.parser2;

import app.log.LogManager;

import app.bean.BannerItem;
import app.bean.GenericResult;

import org.json.JSONObject;

import app.parser3.BaseJsonParser;

public final class LoginDialogConfigParser extends BaseJsonParser<BannerItem> {
    @Override
    protected GenericResult<BannerItem> parseData(JSONObject jSONObject) {
        GenericResult<BannerItem> genericResult = new GenericResult<>();
        BannerItem bannerItem = new BannerItem();
        if (jSONObject != null) {
            LogManager.info("LoginDialogConfigParse", "-----:" + jSONObject);
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            if (optJSONObject != null) {
                String optString = optJSONObject.optString("content");
                String optString2 = optJSONObject.optString("type");
                String optString3 = optJSONObject.optString("textSkipUrl");
                // The fields are renamed on the way in: content fills the cover, textSkipUrl the
                // url and type the title. A missing key yields optString's default instead of
                // throwing.
                bannerItem.setCover(optString);
                bannerItem.setUrl(optString3);
                bannerItem.setTitle(optString2);
            }
        }
        genericResult.setData(bannerItem);
        return genericResult;
    }
}
