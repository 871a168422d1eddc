/*
 * Reads a VIP tip text and expiry time from the response's "data" object into a KeyPair, with the
 * tip text as primary key and the expiry as secondary key. This parser extends BaseJsonParser2 and
 * overrides parseJson, unlike the CryptJsonParser subclasses here. A null response or a missing
 * data object still returns an empty KeyPair, never an error code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.KeyPair;
import app.log.LogManager;

import org.json.JSONObject;

public final class Link7VipInfoParser extends BaseJsonParser2<KeyPair> {
    @Override
    protected GenericResult<KeyPair> parseJson(JSONObject json) {
        GenericResult<KeyPair> genericResult = new GenericResult<KeyPair>();
        KeyPair keyPair = new KeyPair();
        if (json != null){
            LogManager.info("Link7VipInfoParse", "-----:" + json);
            JSONObject data = json.optJSONObject("data");
            if (data != null){
                String tipText = data.optString("tipText");
                String expireTime = data.optString("expireTime");
                keyPair.setPrimaryKey(tipText);
                keyPair.setSecondaryKey(expireTime);
            }
        }
        genericResult.setData(keyPair);
        return genericResult;
    }
}
