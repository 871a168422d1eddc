package app.startup.data;

import app.favorite.FavoriteData;
import app.log.LogManager;
import cn.zenrevik.base.bean.ArtistTagData;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for parsing artist tag data from JSON
 */
public class ArtistTagParser {

    /**
     * Parse artist tags from JSON string
     * @param json The JSON string containing artist tag data
     * @return FavoriteData containing the parsed artist tags
     */
    public static FavoriteData parseArtistTags(String json) {
        // Always returned, never null: empty on an empty array, and holding no section if parsing
        // throws partway.
        FavoriteData favoriteData = new FavoriteData();
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONArray artistTypes = jsonArray;
            int length = artistTypes.length();
            if (length > 0) {
                // All artist types go into one section, which is added only when the array has at
                // least one entry.
                BaseOnlineSection online = new OnlineList();
                int i = 0;
                while (i < length) {
                    // Creating artist tag data
                    ArtistTagData artistTagData = new ArtistTagData();
                    // tag data
                    List<Tag> tags = new ArrayList();
                    // Parse JSON data
                    JSONObject typeJson = artistTypes.optJSONObject(i);
                    // optJSONObject gives null for a non-object entry, so the NullPointerException
                    // here is caught below and the whole result is discarded.
                    String chineseName = typeJson.optString("idname");
                    // Set tag type
                    artistTagData.setTypeName(chineseName);
                    // Parse specific tag list and set it
                    JSONArray tagArray = typeJson.optJSONArray("cats");
                    // A type without a "cats" array throws here and aborts the parse of every
                    // type.
                    int tagArrayLength = tagArray.length();
                    Tag tag;
                    for (int j = 0; j < tagArrayLength; ++j) {
                        // Create Tag object
                        tag = new Tag();
                        JSONObject tagObject = tagArray.optJSONObject(j);
                        int pid = tagObject.optInt("value");
                        String name = tagObject.optString("name");
                        tag.setValue(pid);
                        tag.setName(name);
                        tags.add(tag);
                    }
                    artistTagData.setTags(tags);
                    online.add(artistTagData);
                    ++i;
                }
                favoriteData.addSection(online);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("ArtistTagParser", "解析歌手分类tag失败 e:" + e.getMessage());
        }
        return favoriteData;
    }
}
