/*
 * Builds a two-level category tree from a JSON object. Each entry of its list array becomes a
 * VideoCategory with id, name and sort order, and the entry's own list array becomes that
 * category's subcategories. Unlike the video parsers, a body that parses always gets setData, even
 * when no categories are found. Only an unparseable body leaves the result untouched.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.base.bean.video.SubVideoCategory;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 视频分类 解析器
 *     Class  : VideoCategoryParser
 *     Package: cn.zenrevik.unkeep.base.http.parser
 * </pre>
 */

public class VideoCategoryParser extends BaseWdbParser<List<VideoCategory>> {

    @Override
    public void parseData(String srcTxt, IKwParser.Result<List<VideoCategory>> result) {
        JSONObject root = null;
        try {
            root = new JSONObject(srcTxt);
        } catch (Exception e) {
        }
        if(root == null) {
            return;
        }
        // A missing or empty list array still ends in setData with an empty category list.
        JSONArray list = root.optJSONArray("list");
        List<VideoCategory> videoCategoryList = new ArrayList<>();
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                VideoCategory videoCategory = new VideoCategory();
                JSONObject data = list.optJSONObject(i);
                videoCategory.setId(data.optLong("firstId"));
                videoCategory.setName(data.optString("name"));
                videoCategory.setSort(data.optInt("sort"));

                // set subCategory
                JSONArray subData = data.optJSONArray("list");
                // The subcategory list is set only when the nested array has entries, so a
                // category without subcategories keeps whatever default VideoCategory holds.
                if (subData != null && subData.length() > 0) {
                    List<SubVideoCategory> subVideoCategoryList = new ArrayList<>();
                    for (int j = 0; j < subData.length(); j++) {
                        JSONObject item = subData.optJSONObject(j);
                        // Null elements in the nested array are skipped, so the subcategory list
                        // can be shorter than the array.
                        if (item != null) {
                            SubVideoCategory subVideoCategory = new SubVideoCategory();
                            subVideoCategory.setId(item.optLong("secondId"));
                            subVideoCategory.setName(item.optString("name"));
                            subVideoCategoryList.add(subVideoCategory);
                        }
                    }
                    videoCategory.setSubVideoCategoryList(subVideoCategoryList);
                }
                videoCategoryList.add(videoCategory);
            }
        }
        result.setData(videoCategoryList);
    }
}
