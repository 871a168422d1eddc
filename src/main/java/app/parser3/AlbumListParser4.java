/*
 * Turns a response whose "object" field holds album JSON as text into a list of AlbumInfo.
 * parseJson re-parses that text, walks its "album" array and hands each object element to
 * parseAlbum, which copies fields with org.json opt getters, so absent keys become "" or 0 rather
 * than errors. A successful parse sets code 0; any exception during parsing sets code 3004 with a
 * fixed message and leaves the data unset.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.cgi.ZoneAudioRadioSongList;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser4 extends BaseJsonParser2<List<AlbumInfo>> {

    public AlbumListParser4(ZoneAudioRadioSongList source) {
    }

    @Override
    protected GenericResult<List<AlbumInfo>> parseJson(JSONObject j) {
        LogManager.debug("ZoneMusicRadioParser", "parse: " + j.toString());

        JSONArray jsonArray ;
        // optString yields "" when "object" is missing, and new JSONObject("") then throws, which
        // lands in the catch with code 3004.
        String json = j.optString("object");

        GenericResult<List<AlbumInfo>> result = new GenericResult<>();
        List<AlbumInfo> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.optJSONArray("album");

            // A missing or non-array "album" key is not an error: the loop is skipped and an empty
            // list is returned with code 0.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.optJSONObject(i);
                    if (temp != null) {
                        AlbumInfo item = parseAlbum(temp);
                        items.add(item);
                    }
                }
            }
            result.setData(items);
            result.setCode(0);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }

    protected static AlbumInfo parseAlbum(JSONObject object) {
        AlbumInfo item = new AlbumInfo();

        item.setItemId(object.optString("id"));
        item.setName(object.optString("name"));
        item.setAlbumId(object.optString("artist"));

        item.setPic(object.optString("company"));
        item.setSubtitle(object.optString("publish"));
        item.setSortOrder(object.optString("hot"));

        item.setCover(object.optString("img"));
        item.setSubName(object.optString("small_img"));
        item.setType(object.optString("digest"));

        item.setSortKey(object.optString("extend"));
        item.setShareUrl(object.optString("isnew"));
        item.setTag(object.optString("update_time"));
        item.setPublishTime(object.optLong("artistid", 0));
        item.setImage(object.optString("desc"));

        // Only an integer isstar of exactly 1 marks the album as VIP; an absent key or any other
        // value, such as 2, leaves it false.
        item.setVip(object.optInt("isstar", 0) == 1);

        return item;
    }
}
