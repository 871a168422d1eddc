/*
 * Keeps only the entries of a direct search data array whose type equals the mode name of a
 * playlist, album, MV or artist search, and maps each into a SearchDirectInfo. The entry's counts
 * are stored through time-named setters, so consumers must read them back through the matching
 * getters.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.SearchMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.DirectSearchRequest;
import app.log.LogManager;

/**
 * 搜索结果解析
 */
public class SearchDirectParser extends CryptJsonParser<List<SearchDirectInfo>> {
    /**
     * Kept from the constructor but not read in parseData.
     */
    private DirectSearchRequest listener;

    public SearchDirectParser(DirectSearchRequest listener) {
        this.listener = listener;
    }

    @Override
    protected GenericResult<List<SearchDirectInfo>> parseData(JSONObject json) {
        GenericResult<List<SearchDirectInfo>> result = new GenericResult<>();
        try {
            LogManager.debug("SearchDirectParser", "data:" + json.toString());
            JSONArray array = json.optJSONArray("data");

            List<SearchDirectInfo> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    SearchDirectInfo info = new SearchDirectInfo();
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject == null)
                        continue;

                    String type = jsonObject.optString("type");
                    // Any other type, including a missing one, drops the entry.
                    if (SearchMode.PLAYLIST.getModeName().equals(type)
                            || SearchMode.ALBUM.getModeName().equals(type)
                            || SearchMode.MV.getModeName().equals(type)
                            || SearchMode.ARTIST.getModeName().equals(type)) {
                        info.setId(jsonObject.optLong("id"));
                        info.setName(jsonObject.optString("name"));
                        // albumNum, musicNum and mvNum fill start time, end time and update time
                        // respectively.
                        info.setStartTime(jsonObject.optLong("albumNum"));
                        info.setEndTime(jsonObject.optLong("musicNum"));
                        info.setUpdateTime(jsonObject.optLong("mvNum"));


                        info.setImageUrl(jsonObject.optString("pic"));
                        // tagName goes into url, the type string into keyword, and duration
                        // becomes the integer type.
                        info.setUrl(jsonObject.optString("tagName"));

                        info.setKeyword(jsonObject.optString("type"));
                        info.setType(jsonObject.optInt("duration"));

                        list.add(info);
                    }
                }
            }
            // data is set only when no exception occurs. On failure the result has neither data
            // nor an error code.
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
