/*
 * Decodes a page of sound scenes: the "data" field holds JSON text whose "total" and "list" fill a
 * KwList of SoundSceneInfo. The keys of each object in "list" are copied into the bean's setters,
 * and "ifFee" becomes the enabled flag. Failures are printed and swallowed. The KwList is returned
 * either way, with its list set only when no exception occurred.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundSceneListParser extends BaseEncodeDesParser<KwList<SoundSceneInfo>> {

    private static final String TAG = "SoundSceneListParser";

    @Override
    protected DataResult<KwList<SoundSceneInfo>> parse(JSONObject json) {
        KwList<SoundSceneInfo> kwList = new KwList<>();
        List<SoundSceneInfo> listInfo = new ArrayList<>();
        try {
            String data = json.optString("data");
            JSONObject dataJson = new JSONObject(data);
            JSONArray list = dataJson.optJSONArray("list");
            // The total is read before the null check on "list", so a page without a list still
            // reports its total and gets an empty list.
            kwList.setTotal(dataJson.optInt("total"));
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    SoundSceneInfo info = new SoundSceneInfo();
                    // getJSONObject throws on a non-object element, which ends the loop and leaves
                    // the KwList without a list.
                    JSONObject jsonObject = list.getJSONObject(i);
                    if (jsonObject != null) {
                        // the bean's fields as app.parser3.SoundSceneListParser fills them
                        info.setSortOrder(jsonObject.optInt("id"));
                        info.setPlayCount(jsonObject.optInt("priority"));
                        info.setType(jsonObject.optInt("status"));
                        info.setIntroduction(jsonObject.optString("updateTime"));
                        info.setSceneId(jsonObject.optString("createTime"));
                        info.setTipText(jsonObject.optString("subTitle"));
                        info.setActionText(jsonObject.optString("title"));
                        info.setTitle(jsonObject.optString("fileAddr"));
                        info.setSubTitle(jsonObject.optString("fileAddr2"));
                        info.setImage(jsonObject.optString("jsonFile"));
                        info.setThumb(jsonObject.optString("picBig"));
                        info.setLink(jsonObject.optString("picSmall"));
                        // a missing "ifFee" counts as not free
                        info.setEnabled(jsonObject.optInt("ifFee", 1) == 0);
                        listInfo.add(info);
                    }
                }
            }
            // Reached only when no element threw.
            kwList.setList(listInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<KwList<SoundSceneInfo>> listDataResult = new DataResult<>();
        listDataResult.setData(kwList);
        return listDataResult;
    }

}
