/*
 * Turns a response whose "object" field holds radio JSON as text into a list of RadioInfo. It
 * re-parses that text, walks its "radio" array and passes each object element to parseRadio.
 * Success returns the list with code 0. Any exception, including a parse failure, is logged and
 * sets code 3004 with a fixed message, leaving the data unset.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.cgi.RadioItem;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListParser3 extends BaseJsonParser2<List<RadioInfo>> {

    public RadioListParser3(RadioItem source) {
    }

    @Override
    protected GenericResult<List<RadioInfo>> parseJson(JSONObject j) {
        LogManager.debug("ZoneMusicRadioParser", "parse: " + j.toString());

        JSONArray jsonArray ;
        String json = j.optString("object");

        GenericResult<List<RadioInfo>> result = new GenericResult<>();
        List<RadioInfo> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.optJSONArray("radio");
            // The array is used without a null check, so a response lacking "radio" throws here
            // and ends in the 3004 branch instead of giving an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp != null) {
                    RadioInfo item = parseRadio(temp);
                    items.add(item);
                }
            }
            result.setData(items);
            result.setCode(0);
        } catch (Exception e) {
            LogManager.error("ZoneAudioRadioParser", "parse exception " + e.getMessage());
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }

    /**
     * Copies the fields of one radio object using opt getters, so absent string keys become ""
     * instead of throwing.
     */
    protected static RadioInfo parseRadio(JSONObject object) {
        RadioInfo item = new RadioInfo();
        item.setItemId(object.optString("id"));
        // The "radio_id" text is converted to an int through StringUtils and stored as the listen
        // count.
        item.setListenCount(StringUtils.parseIntOrZero(object.optString("radio_id")));
        item.setName(object.optString("name"));

        item.setImage(object.optString("desc"));
        item.setCover(object.optString("img"));
        item.setSubName(object.optString("small_img"));
        item.setUrl(object.optString("digest"));

        item.setSubscribeCount(object.optString("listencnt"));
        // fall back to "intro" when "desc" is empty
        if (TextUtils.isEmpty(item.getImage())) {
            item.setImage(object.optString("intro"));
        }

        item.setSortKey(object.optString("extend"));
        item.setShareUrl(object.optString("isnew"));
        return item;
    }
}
