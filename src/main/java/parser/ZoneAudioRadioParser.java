package parser;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.quku.RadioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.ZoneAudioRadioRequest;

/**
 * Audio radios of one zone: "object" holds the radios in "radio".
 */
public class ZoneAudioRadioParser extends CryptJsonParser<List<RadioInfo>> {

    public ZoneAudioRadioParser(ZoneAudioRadioRequest request) {
    }

    @Override
    protected GenericResult<List<RadioInfo>> parseData(JSONObject jsonObject) {
        GenericResult<List<RadioInfo>> result = new GenericResult<>();
        List<RadioInfo> radios = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.optString("object"));
            JSONArray array = data.optJSONArray("radio");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    RadioInfo info = new RadioInfo();
                    info.setId(object.optLong("id"));
                    info.setCid(object.optInt("radio_id"));
                    info.setName(object.optString("name"));
                    info.setDescription(object.optString("desc"));
                    info.setImageUrl(object.optString("img"));
                    info.setSmallImageUrl(object.optString("small_img"));
                    info.setDigest(object.optString("digest"));
                    info.setListenCnt(object.optString("listencnt"));
                    // "intro" stands in for a missing or empty description.
                    if (TextUtils.isEmpty(info.getDescription())) {
                        info.setDescription(object.optString("intro"));
                    }
                    info.setExtend(object.optString("extend"));
                    info.setIsNew(object.optString("isnew"));
                    radios.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }
        result.setData(radios);
        return result;
    }
}
