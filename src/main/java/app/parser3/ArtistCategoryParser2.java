/*
 * Builds a paged list of artist categories from a response whose data field holds JSON text rather
 * than an object. That text is parsed a second time before its list and total are read, and each
 * object entry in the list becomes one ArtistCategoryInfo. The result never carries an error code,
 * so failures show only as an empty or partial KwList.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

/**
 * 歌手分类列表
 */
public class ArtistCategoryParser2 extends CryptJsonParser<KwList<ArtistCategoryInfo>> {
    /**
     * The request argument is accepted but not stored.
     */
    public ArtistCategoryParser2(BaseRequest source) {
    }

    @Override
    protected GenericResult<KwList<ArtistCategoryInfo>> parseData(JSONObject json) {
        KwList<ArtistCategoryInfo> result = new KwList<>();
        try {
            // If data is not valid JSON text, the constructor throws and the catch leaves the
            // KwList without a list set.
            String data = json.optString("data");
            JSONObject resultJson = new JSONObject(data);

            JSONArray list = resultJson.optJSONArray("list");
            // total is taken as the server sends it and is not compared with the number of entries
            // parsed.
            result.setTotal(resultJson.optInt("total"));
            List<ArtistCategoryInfo> l = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    ArtistCategoryInfo info = new ArtistCategoryInfo();
                    JSONObject jo = list.optJSONObject(i);
                    // Non-object entries are skipped, so the list can be shorter than the array.
                    if (jo == null) {
                        continue;
                    }
                    info.setId(jo.optInt("id"));
                    info.setTypeName(jo.optString("typeName"));
                    info.setTypePic(jo.optString("typePic"));
                    info.setPriority(jo.optInt("priority"));
                    info.setStatus(jo.optInt("status"));
                    info.setTypeId(jo.optInt("typeId"));
                    info.setUpdateTime(jo.optString("updateTime"));
                    info.setCreateTime(jo.optString("createTime"));
                    l.add(info);
                }
            }
            result.setList(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<KwList<ArtistCategoryInfo>> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
