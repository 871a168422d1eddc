/*
 * Turns the data.list array of a response into a list of AlbumInfo beans. From each element it
 * copies the name, artist, ids, star flag, picture URLs in several sizes, description and song
 * count. A failure while reading stops the loop, but the result still carries the albums added so
 * far. The result's list is never null, because it is created before parsing and set after the
 * catch.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumInfoListParser extends CryptJsonParser<List<AlbumInfo>> {

    /**
     * The request argument is accepted but not stored, so parsing depends only on the JSON.
     */
    public AlbumInfoListParser(BaseRequest request) {
        super();
    }

    @Override
    protected GenericResult<List<AlbumInfo>> parseData(JSONObject json) {
        GenericResult<List<AlbumInfo>> result = new GenericResult<>();
        List<AlbumInfo> dataList = new ArrayList();

        try {
            // A missing data object throws a NullPointerException here, and the catch below turns
            // that into an empty list; a missing list only skips the loop.
            JSONArray ja = json.optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    AlbumInfo tempInfo = new AlbumInfo();
                    // A non-object element gives null and the next line throws, which ends the
                    // loop early; albums parsed before it stay in the list.
                    JSONObject tempObject = ja.optJSONObject(i);
                    tempInfo.setName(tempObject.optString("name"));
                    tempInfo.setImageUrl(tempObject.optString("pic"));
                    tempInfo.setId(tempObject.optLong("id"));
                    tempInfo.setReleaseDate(tempObject.optString("releaseDate"));
                    tempInfo.setArtistId(tempObject.optLong("artistId"));
                    // An album counts as starred only when isstar equals 1; an absent key or any
                    // other value gives false.
                    tempInfo.setStar(tempObject.optInt("isstar", 0) == 1);
                    tempInfo.setArtist(tempObject.optString("artist"));

                    tempInfo.setImageUrl300(tempObject.optString("pic300"));
                    tempInfo.setImageUrl500(tempObject.optString("pic500"));
                    tempInfo.setImageUrl120(tempObject.optString("pic120"));

                    tempInfo.setDescription(tempObject.optString("desc"));
                    // The same releaseDate key fills both the release date and the publish date.
                    tempInfo.setPublishDate(tempObject.optString("releaseDate"));
                    // A missing musicNum becomes -1, so it can be told apart from a real count of
                    // zero.
                    tempInfo.setMusicCount(tempObject.optInt("musicNum", -1));
                    tempInfo.setArtistPic(tempObject.optString("artistPic"));

                    dataList.add(tempInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(dataList);

        return result;
    }
}
