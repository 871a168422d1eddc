/*
 * Parses a radio list whose payload arrives as a JSON string under "object" rather than as a
 * nested object. parseJson decodes that string, walks its "radio" array and turns each object
 * entry into a RadioInfo through parseRadio. It sets code 0 on success.
 */
package app.parser3;

import android.text.TextUtils;
import android.util.Log;

import app.bean.GenericResult;
import app.cgi.ZoneMusicRadioSongList;
import app.log.LogManager;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListParser extends BaseJsonParser2<List<RadioInfo>> {

    public RadioListParser(ZoneMusicRadioSongList request) {
    }

    /**
     * Builds one RadioInfo from a radio entry. radio_id arrives as a string and is converted to an
     * int. The description comes from desc, with intro used as a fallback when desc is empty or
     * missing.
     */
    protected static RadioInfo parseRadio(JSONObject rdJson) {
        RadioInfo radio = new RadioInfo();
        radio.setId(rdJson.optLong("id"));
        radio.setRadioId(StringUtils.parseIntOrZero(rdJson.optString("radio_id")));
        radio.setName(rdJson.optString("name"));
        radio.setDescription(rdJson.optString("desc"));
        radio.setImageUrl(rdJson.optString("img"));
        radio.setSmallImageUrl(rdJson.optString("small_img"));
        radio.setDigest(rdJson.optString("digest"));
        radio.setListenCount(StringUtils.parseIntOrZero(rdJson.optString("radio_id")));
        if (TextUtils.isEmpty(radio.getDescription())) {
            radio.setDescription(rdJson.optString("intro"));
        }
        radio.setExtend(rdJson.optString("extend"));

        radio.setIsNew(rdJson.optString("isnew"));
        return radio;
    }

    @Override
    protected GenericResult<List<RadioInfo>> parseJson(JSONObject jsonObject) {
        Log.d("ZoneMusicRadioParser", "parse: "+jsonObject.toString());
        String jsonStr = jsonObject.optString("object");
        GenericResult<List<RadioInfo>> result = new GenericResult<>();

        List<RadioInfo> list = new ArrayList<RadioInfo>();
        try {
            // A missing or non-JSON "object" string, or a missing "radio" array, throws here or in
            // the loop. The catch below then gives code 3004 and leaves the data unset.
            JSONObject dataJson = new JSONObject(jsonStr);
            JSONArray rdsJson = dataJson.optJSONArray("radio");
            for (int i = 0; i < rdsJson.length(); ++i) {
                JSONObject rdJson = rdsJson.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than ending the parse.
                if (rdJson != null) {
                    list.add(parseRadio(rdJson));
                }
            }
            result.setData(list);
            result.setCode(0);
            return result;

        } catch (Exception e){
            LogManager.error("ZoneMusicRadioMoreParser", "parse exception " + e.getMessage());
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }

}
