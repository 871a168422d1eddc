/*
 * Turns an artist category response into a KwList of ArtistCategoryInfo with the server total. The
 * data field holds JSON as text, which is parsed a second time before its list is read. Every
 * non-null list entry becomes one info object.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * integer id; // 主键id
 * string typeName;// 图谱名称
 * string typePic;// 图谱封面图url
 * integer priority;// 图谱排序权重
 * integer status;// 是否启用
 * integer typeId;// 分类标识
 * string updateTime;
 * string createTime;
 */
public class ArtistCategoryParser extends DecryptJsonParser<KwList<ArtistCategoryInfo>> {
    /**
     * The request is not used.
     */
    public ArtistCategoryParser(BaseRequest request) {
        super();
    }

    @Override
    protected GenericResult<KwList<ArtistCategoryInfo>> parseData(JSONObject jsonObject) {
        KwList<ArtistCategoryInfo> artistCategoryList = new KwList<>();
        try {
            // Read as text and reparsed, so data must be a JSON object string or a JSON object;
            // otherwise the constructor throws, and the catch leaves the list unset.
            String data = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(data);
            JSONArray listArray = dataObj.optJSONArray("list");
            artistCategoryList.setTotal(dataObj.optInt("total"));
            List<ArtistCategoryInfo> artistList = new ArrayList<>();
            // A missing or non-array list keeps the total and sets an empty list.
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    ArtistCategoryInfo artistCategoryInfo = new ArtistCategoryInfo();
                    JSONObject object = listArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (object != null) {
                        // 主键id
                        artistCategoryInfo.setId(object.optInt("id"));
                        // 图谱名称
                        artistCategoryInfo.setTypeName(object.optString("typeName"));
                        // 图谱封面图url
                        artistCategoryInfo.setTypePic(object.optString("typePic"));
                        // 图谱排序权重
                        artistCategoryInfo.setPriority(object.optInt("priority"));
                        // 是否启用
                        artistCategoryInfo.setStatus(object.optInt("status"));
                        // 分类标识
                        artistCategoryInfo.setTypeId(object.optInt("typeId"));
                        // 最近更新时间
                        artistCategoryInfo.setUpdateTime(object.optString("updateTime"));
                        // 创建时间
                        artistCategoryInfo.setCreateTime(object.optString("createTime"));
                        artistList.add(artistCategoryInfo);
                    }
                }
            }
            artistCategoryList.setList(artistList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The KwList is returned even after a parse failure, possibly without a list or total.
        GenericResult<KwList<ArtistCategoryInfo>> result = new GenericResult<>();
        result.setData(artistCategoryList);
        return result;
    }
}
