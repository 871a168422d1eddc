/*
 * Turns the data array into a list of named groups. Each element becomes a KwList named from its
 * name key, holding CategoryListInfo items built from tagId, name and pic in its list array.
 * Non-object entries at either level are skipped or left empty rather than failing. Exceptions are
 * printed and swallowed, so the result always holds a list.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.open.inner.param.CategoriesParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取分类中的歌曲
 */

public class CategoriesMusicParser extends BaseParser<List<KwList<CategoryListInfo>>>{
    public CategoriesMusicParser(CategoriesParam mCategoriesParam) {
    }

    @Override
    protected DataResult<List<KwList<CategoryListInfo>>> parse(JSONObject object) {
        List<KwList<CategoryListInfo>> kwLists = new ArrayList<>();
        try {
            // Declared outside the loop but reassigned for every object entry before use, so each
            // KwList gets its own element's name.
            String name = "";
            JSONArray jsonArray = object.optJSONArray("data");
            if (jsonArray != null){
                for(int i = 0;i<jsonArray.length();i++){
                    KwList<CategoryListInfo> kwList = new KwList<>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // A non-object entry still adds an empty KwList with no name or list, so the
                    // output has one entry per data element.
                    if(jsonObject != null){
                        name = jsonObject.optString("name");
                        JSONArray list = jsonObject.optJSONArray("list");
                        List<CategoryListInfo> categoryListInfos = new ArrayList<>();
                        if(list  != null ){
                            for(int j = 0;j<list.length();j++){
                                JSONObject list1 = list.optJSONObject(j);
                                // A null from optJSONObject means a non-object item, which is
                                // skipped without adding anything.
                                if(list1 != null){
                                   String tagId = list1.optString("tagId");
                                   String name1 = list1.optString("name");
                                   String pic = list1.optString("pic");
                                    //构建对象
                                    CategoryListInfo categoryListInfo = new CategoryListInfo();
                                    // tagId becomes the item id, kept as a string.
                                    categoryListInfo.setItemId(tagId);
                                    categoryListInfo.setName(name1);
                                    categoryListInfo.setImageUrl(pic);
                                    //添加到集合
                                    categoryListInfos.add(categoryListInfo);
                                }
                            }
                        }
                        kwList.setName(name);
                        kwList.setList(categoryListInfos);
                    }
                    kwLists.add(kwList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<List<KwList<CategoryListInfo>>> dataResult = new DataResult<>();
        dataResult.setData(kwLists);
        return dataResult;
    }
}
