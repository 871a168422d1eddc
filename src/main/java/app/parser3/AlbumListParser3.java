/*
 * Turns a response whose "data" object holds a "list" array into a list of album records.
 * parseData walks the array, passes each object entry to parseAlbum, and keeps the non-null
 * results in array order. A missing data object, a missing or empty list, or a list that yields no
 * albums all end in the same result: code 1002, the same empty-data message, and no data. So
 * callers get data only when at least one album was read.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser3 extends CryptJsonParser<List<AlbumInfo>> {

    private AlbumInfo parseAlbum(JSONObject json) {
        if (json == null) {
            return null;
        }

        AlbumInfo album = new AlbumInfo();

        String artist = json.optString("artist");
        album.setArtist(artist);

        String name = json.optString("name");
        album.setName(name);

        // Only the value 1 marks an album as starred. A missing field defaults to 0, and any other
        // number counts as not starred.
        int isstar = json.optInt("isstar", 0);
        album.setStar(isstar == 1 ? true : false);

        long artistId = json.optLong("artistId");
        album.setArtistId(artistId);

        String pic = json.optString("pic");
        album.setImageUrl(pic);

        // optLong gives 0 for a missing or non-numeric "id", so the round trip through a string
        // stores 0. For example, an id of 123 becomes "123" and then 123 again.
        String albumId = String.valueOf(json.optLong("id"));
        album.setId(Long.parseLong(albumId));

        String desc = json.optString("desc");
        album.setDescription(desc);

        int sale = json.optInt("sale");
        album.setSale(sale);

        return album;
    }

    @Override
    protected GenericResult<List<AlbumInfo>> parseData(JSONObject json) {
        GenericResult<List<AlbumInfo>> gResult = new GenericResult<List<AlbumInfo>>();

        JSONObject data = json.optJSONObject("data");

        if (data == null) {
            gResult.setCode(1002);
            gResult.setMessage("服务器返回数据为空");
            return gResult;
        }

        JSONArray list = data.optJSONArray("list");

        if (list == null || list.length() <= 0) {
            gResult.setCode(1002);
            gResult.setMessage("服务器返回数据为空");
            return gResult;
        }

        List<AlbumInfo> recomList = new ArrayList<>();

        for (int i = 0; i < list.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, such as a bare number,
            // and that entry is skipped.
            JSONObject pic = list.optJSONObject(i);
            if (pic != null) {
                AlbumInfo album = parseAlbum(pic);
                if (album != null) {
                    recomList.add(album);
                }
            }
        }

        // An empty list here means every entry was skipped, so the empty-data error is reported
        // again.
        if (recomList.size() > 0) {
            gResult.setData(recomList);
        } else {
            gResult.setCode(1002);
            gResult.setMessage("服务器返回数据为空");
        }

        return gResult;
    }
}
