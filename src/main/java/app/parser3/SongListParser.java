/*
 * Parses song list entries from data, which is JSON text reparsed here, into a plain list of
 * SongListInfo with no total.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListParser extends DecryptJsonParser<List<SongListInfo>> {

    /**
     * The request is not used.
     */
    public SongListParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<List<SongListInfo>> parseData(JSONObject jsonObject) {
        List<SongListInfo> songListInfoList = new ArrayList<>();
        try {
            // optString turns an object-valued data field into its text, so both the text and
            // object forms parse.
            String data = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(data);
            JSONArray listArray = dataObj.optJSONArray("list");
            // A missing list array gives an empty list.
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    JSONObject object = listArray.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (object != null) {
                        songListInfo.setImageUrl(object.optString("pic"));
                        // The id comes from playlistid, unlike the id key used by
                        // SongListPageParser.
                        songListInfo.setId(object.optInt("playlistid"));
                        songListInfo.setIntro(object.optString("intro"));
                        // 歌单播放次数
                        songListInfo.setPlayCount(object.optInt("playcnt"));
                        songListInfo.setMusicCount(object.optInt("songnum"));
                        songListInfo.setName(object.optString("name"));
                        songListInfo.setTags(object.optString("tags"));
                        songListInfoList.add(songListInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries parsed before an exception are kept, since the list is filled in place.
        GenericResult<List<SongListInfo>> response = new GenericResult<>();
        response.setData(songListInfoList);
        return response;
    }
}
