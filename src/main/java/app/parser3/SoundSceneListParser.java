/*
 * Builds a KwList of SoundSceneInfo from the JSON text in the response's "data" field, taking
 * "total" from it and one entry per object element of its "list" array. Each JSON key is copied
 * into a setter by a fixed one-to-one mapping, so changing a key or a setter means editing that
 * mapping line. Exceptions are printed and the partly filled KwList is still returned.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundSceneListParser extends BaseJsonParser<KwList<SoundSceneInfo>> {
    @Override
    protected GenericResult<KwList<SoundSceneInfo>> parseData(JSONObject j) {

        KwList<SoundSceneInfo> items = new KwList<>();
        List<SoundSceneInfo> songListInfoList = new ArrayList<>();
        try {
            // optString gives "" for a missing "data", and the JSONObject constructor then throws,
            // leaving total and list unset.
            String jsonStr = j.optString("data");

            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONArray jsonArray = jsonObject.optJSONArray("list");

            items.setTotal(jsonObject.optInt("total"));

            if (jsonArray != null){
                JSONObject jsObj;
                SoundSceneInfo info;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsObj = jsonArray.optJSONObject(i);
                    if(null != jsObj){
                        info = new SoundSceneInfo();
                        info.setSortOrder(jsObj.optInt("id"));
                        info.setPlayCount(jsObj.optInt("priority"));
                        info.setType(jsObj.optInt("status"));
                        info.setIntroduction(jsObj.optString("updateTime"));
                        info.setSceneId(jsObj.optString("createTime"));
                        info.setTipText(jsObj.optString("subTitle"));
                        info.setActionText(jsObj.optString("title"));
                        info.setTitle(jsObj.optString("fileAddr"));
                        info.setSubTitle(jsObj.optString("fileAddr2"));
                        info.setImage(jsObj.optString("jsonFile"));
                        info.setIcon(jsObj.optString("jsonFileWide"));
                        info.setThumb(jsObj.optString("picBig"));
                        info.setLink(jsObj.optString("picSmall"));
                        // Only an explicit ifFee of 0 marks the scene as free; a missing key
                        // defaults to 1, so an entry without ifFee ends up disabled.
                        boolean isFree = jsObj.optInt("ifFee", 1) == 0;
                        info.setEnabled(isFree);
                        info.setShareUrl(jsObj.optString("picBigVertical"));
                        info.setUrl(jsObj.optString("picSmallVertical"));
                        info.setBgImage(jsObj.optString("jsonFileVertical"));

                        songListInfoList.add(info);
                    }
                }
            }
            // This runs even when "list" is absent, so the KwList then carries an empty list
            // rather than none.
            items.setList(songListInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<SoundSceneInfo>> result = new GenericResult<>();
        result.setData(items);
        return result;
    }
}
