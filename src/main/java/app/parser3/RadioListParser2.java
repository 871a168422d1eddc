/*
 * Parses a page of radio stations into a KwList holding the reported "total" and one RadioInfo per
 * object in "radioList". The input is the "data" field, an object or a JSON string. Entries that
 * are not objects are skipped. Exceptions are printed and swallowed, so the result holds a KwList
 * that may lack its total or its list.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListParser2 extends CryptJsonParser<KwList<RadioInfo>>{
    /**
     * The request argument is accepted but not stored.
     */
    public RadioListParser2(BaseRequest cgi) {
    }

    @Override
    protected GenericResult<KwList<RadioInfo>> parseData(JSONObject json) {
        KwList<RadioInfo> radioList = new KwList<>();
        try {
            String string1 = json.optString("data");
            JSONObject jsonData = new JSONObject(string1);
            int total = jsonData.optInt("total");
            radioList.setTotal(total);
            JSONArray jsonArray = jsonData.optJSONArray("radioList");
            List<RadioInfo> list = new ArrayList<RadioInfo>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject songJson = jsonArray.optJSONObject(i);
                    if (songJson != null) {
                        RadioInfo info = new RadioInfo();
                        // The id is read as text so that the StringUtils helpers can parse the
                        // same value into both a long and an int.
                        String id = songJson.optString("id");
                        info.setId(StringUtils.parseLongOrZero(id));
                        // A non-numeric id gives id and radio id 0.
                        info.setRadioId(StringUtils.parseIntOrZero(id));
                        String img = songJson.optString("img");
                        info.setImageUrl(img);
                        String resname = songJson.optString("name");
                        info.setName(resname);
                        list.add(info);
                    }
                }
            }
            // The list is set after the loop, so a missing "radioList" still gives an empty list.
            // A thrown exception leaves no list at all.
            radioList.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<RadioInfo>> gResult = new GenericResult<>();
        gResult.setData(radioList);
        return gResult;
    }
}
