/*
 * Converts a JSON array of artist tag groups into an OnlineRootInfo holding one OnlineList
 * section. Each group becomes an ArtistTagData keyed by its idname. Each group carries one Tag,
 * with value and name, per entry of its cats array. If the content is not a JSON array, the
 * exception is logged and an empty OnlineRootInfo is returned.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.ArtistTagData;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     Class  : ArtistTagParser
 *     Package: cn.zenrevik.unkeep.base.utils
 * </pre>
 */

public class ArtistTagParser {

    /**
     * 解析歌手分类标签内容
     * @param content;
     * @return
     */
    public static OnlineRootInfo parseArtistTags(String content) {

        OnlineRootInfo rootInfo = new OnlineRootInfo();
        try {
            JSONArray tagArray = new JSONArray(content);

            // An empty array adds no section at all, so the caller gets a root info with no
            // sections rather than one empty section.
            if (tagArray.length() > 0) {
                BaseOnlineSection section = new OnlineList();

                for (int i =0; i < tagArray.length(); i++) {
                    ArtistTagData artistTagData = new ArtistTagData();
                    List<Tag> tagList = new ArrayList<>();

                    JSONObject jsonObject = tagArray.optJSONObject(i);
                    String key = jsonObject.optString("idname");
                    artistTagData.setKey(key);

                    JSONArray catArray = jsonObject.optJSONArray("cats");
                    for (int j = 0; j < catArray.length(); j++) {
                        Tag tag = new Tag();
                        JSONObject item = catArray.optJSONObject(j);
                        int value = item.optInt("value");
                        String name = item.optString("name");

                        tag.setValue(value);
                        tag.setName(name);
                        tagList.add(tag);
                    }
                    artistTagData.setTagList(tagList);
                    // All groups go into the same section in array order. That section is added to
                    // the root only after the loop.
                    section.add(artistTagData);
                }
                rootInfo.add(section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            KwLog.d("ArtistTagParser", "解析歌手分类tag失败 e:" + e.getMessage());
        }
        return rootInfo;
    }

}
