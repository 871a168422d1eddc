/*
 * Builds a KwList of ArtistCategoryInfo from the data value, which is parsed again from its string
 * form. The total is copied first. Each list element then gives id, type name, picture, priority,
 * status, type id, and the update and creation times as strings. Errors are printed and swallowed,
 * so a DataResult with a KwList always comes back.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyArtistListParser extends BaseEncodeDesParser<KwList<ArtistCategoryInfo>> {
    public ClassifyArtistListParser(BaseParam mClassifyArtistParam) {

    }

    @Override
    protected DataResult<KwList<ArtistCategoryInfo>> parse(JSONObject object) {
        KwList<ArtistCategoryInfo> kwList = new KwList<>();
        try {
            //获取数据
            String data = object.optString("data");
            // Throws for an empty or non-object data value, which skips both total and list.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray list = jsonObject.optJSONArray("list");
            //获取total
            int total = jsonObject.optInt("total");
            // The total is set before the items are read, so it survives a failure in the loop.
            kwList.setTotal(total);
            List<ArtistCategoryInfo> categoryInfoArrayList = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    ArtistCategoryInfo artistCategoryInfo = new ArtistCategoryInfo();
                    // getJSONObject throws on a non-object element; the exception then skips
                    // setList, leaving only the total.
                    JSONObject jsonObject1 = list.getJSONObject(i);
                    if (jsonObject1 != null) {
                        artistCategoryInfo.setId(jsonObject1.optInt("id"));
                        artistCategoryInfo.setTypeName(jsonObject1.optString("typeName"));
                        artistCategoryInfo.setTypePic(jsonObject1.optString("typePic"));
                        artistCategoryInfo.setPriority(jsonObject1.optInt("priority"));
                        artistCategoryInfo.setStatus(jsonObject1.optInt("status"));
                        artistCategoryInfo.setTypeId(jsonObject1.optInt("typeId"));
                        artistCategoryInfo.setUpdateTime(jsonObject1.optString("updateTime"));
                        artistCategoryInfo.setCreateTime(jsonObject1.optString("createTime"));
                        categoryInfoArrayList.add(artistCategoryInfo);
                    }
                }
            }
            // The list is attached even when empty, e.g. when the list key is missing.
            kwList.setList(categoryInfoArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<KwList<ArtistCategoryInfo>> dataResult = new DataResult<>();
        dataResult.setData(kwList);
        return dataResult;
    }
}
