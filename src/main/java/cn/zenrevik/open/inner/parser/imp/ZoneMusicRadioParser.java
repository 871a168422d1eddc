/*
 * Parses the music radio stations of a zone. The "object" field holds JSON text with a "radio"
 * array, and getRadioInfo builds one RadioInfo per element. parse collects them in array order and
 * returns them in a DataResult. The description comes from "desc", or from "intro" when "desc" is
 * empty.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.inner.param.ZoneMusicRadioParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneMusicRadioParser extends BaseZoneParser<List<RadioInfo>> {


    /**
     * The param is not stored.
     */
    public ZoneMusicRadioParser(ZoneMusicRadioParam param) {
    }

    /**
     * Every key except radio_id is read with optString, so missing keys become empty strings.
     */
    static protected RadioInfo getRadioInfo(JSONObject jsonObject) {
        RadioInfo info = new RadioInfo();
        info.setItemId(jsonObject.optString("id"));
        // "radio_id" must be decimal integer text. A missing or non-numeric value throws
        // NumberFormatException, which parse reports as code 3004, as it does a JSONException.
        info.setCid(Integer.valueOf(jsonObject.optString("radio_id")));
        info.setName(jsonObject.optString("name"));
        info.setDescription(jsonObject.optString("desc"));
        info.setImageUrl(jsonObject.optString("img"));
        info.setSmallImageUrl(jsonObject.optString("small_img"));
        info.setDigest(jsonObject.optString("digest"));
        info.setListenCnt(jsonObject.optString("listencnt"));
        // An absent or empty "desc" falls back to "intro". For example, desc "" and intro "Evening
        // set" gives "Evening set", and when both are missing the description stays empty.
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(jsonObject.optString("intro"));
        }
        info.setExtend(jsonObject.optString("extend"));
        info.setIsNew(jsonObject.optString("isnew"));
        return info;
    }

    @Override
    protected DataResult<List<RadioInfo>> parse(JSONObject json) {
        {
            // Logs the full response at debug level.
            Log.d("ZoneMusicRadioParser", "parse: " + json.toString());
            // If "object" is missing, its text cannot be parsed as an object, and the result takes
            // the 3004 branch.
            String object1 = json.optString("object");
            DataResult<List<RadioInfo>> dataResult = new DataResult<>();
            List<RadioInfo> zoneInfo = new ArrayList<>();
            try {
                // On a JSONException or a bad "radio_id" the result carries code 3004 and no data.
                // Data and code 0 are set only once every element has parsed.
                JSONObject dataJson = new JSONObject(object1);
                JSONArray array = dataJson.getJSONArray("radio");
                // Elements are mapped in array order.
                for (int ii = 0; ii < array.length(); ++ii) {
                    JSONObject jsonObject = array.getJSONObject(ii);
                    RadioInfo info = getRadioInfo(jsonObject);

                    zoneInfo.add(info);
                }
                dataResult.setData(zoneInfo);
                dataResult.setCode(0);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                dataResult.setCode(3004);
                dataResult.setMessage("解码数据失败");
                return dataResult;
            }
            return dataResult;
        }
    }
}
