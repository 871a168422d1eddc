/*
 * Converts a "data" array of categories into a list of KwList groups, one per category. Each group
 * carries the category name and the CategoryListInfo entries from its "list" array. Outer entries
 * map one for one: an entry that is not an object still adds an unnamed, empty group, so group
 * indexes match the response. Inner entries that are not objects are skipped. Exceptions are
 * printed and the groups read so far are returned, with no error code.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import app.bean.GenericResult;
import app.cgi.BlankItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser extends CryptJsonParser<List<KwList<CategoryListInfo>>> {
    /**
     * The BlankItem argument is accepted but not stored.
     */
    public CategoryListParser(BlankItem item) {
    }

    @Override
    protected GenericResult<List<KwList<CategoryListInfo>>> parseData(JSONObject json) {
        List<KwList<CategoryListInfo>> infoList = new ArrayList<>();
        try {
            // "data" must be a real JSON array here. If it is a string, optJSONArray gives null
            // and the result is an empty list.
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null){
                for (int i = 0; i<jsonArray.length(); i++){

                    KwList<CategoryListInfo> list = new KwList<>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (jsonObject != null) {

                        String name = jsonObject.optString("name");
                        list.setName(name);

                        JSONArray jsonArray1 = jsonObject.optJSONArray("list");
                        List<CategoryListInfo> listInfo = new ArrayList<>();

                        if (jsonArray1 != null){

                            for (int j = 0; j<jsonArray1.length(); j++){
                                JSONObject object = jsonArray1.optJSONObject(j);

                                if (object != null) {
                                    CategoryListInfo categoryListInfo = new CategoryListInfo();
                                    String tagId = object.optString("tagId");
                                    // The id comes from the numeric value of "tagId". A missing or
                                    // non-numeric tag gives 0.
                                    categoryListInfo.setId(object.optLong("tagId"));
                                    String name1 = object.optString("name");
                                    categoryListInfo.setName(name1);
                                    String pic = object.optString("pic");
                                    categoryListInfo.setImageUrl(pic);
                                    listInfo.add(categoryListInfo);
                                }

                            }
                        }
                        list.setList(listInfo);
                    }
                    // This sits outside the object check, so every outer index adds exactly one
                    // group.
                    infoList.add(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<List<KwList<CategoryListInfo>>> gResult = new GenericResult<List<KwList<CategoryListInfo>>>();
        gResult.setData(infoList);
        return gResult;
    }
}
