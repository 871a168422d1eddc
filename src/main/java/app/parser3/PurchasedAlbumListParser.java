/*
 * Reads the user's purchased albums: "total" and the "albumList" array under "data" become a
 * KwList of AlbumInfo. Each album is built by parseAlbum and marked as purchased. Exceptions are
 * swallowed, so the result never carries an error code and holds whatever the KwList had when
 * parsing stopped.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasedAlbumListParser extends CryptJsonParser<KwList<AlbumInfo>> {
    public PurchasedAlbumListParser(BaseRequest request) {

    }

    /**
     * Copies names, release date, artist id and the picture URLs of each size from one album
     * object.
     */
    private static AlbumInfo parseAlbum(JSONObject json) {
        AlbumInfo info = new AlbumInfo();
        info.setArtist(json.optString("artist"));
        info.setReleaseDate(json.optString("releaseDate"));
        info.setName(json.optString("name"));
        info.setArtistId(json.optLong("artistId"));
        info.setImageUrl(json.optString("pic"));
        info.setPic120(json.optString("pic120"));
        info.setPic300(json.optString("pic300"));
        info.setPic500(json.optString("pic500"));
        info.setPic700(json.optString("pic700"));
        // Only an "isStar" of exactly 1 counts as starred; 0, an absent key or any other number
        // gives false.
        info.setStar(json.optInt("isStar", 0) == 1);
        String id = String.valueOf(json.optLong("id"));
        // Yields the same number as optLong; a missing id gives 0.
        info.setId(Long.parseLong(id));
        info.setMusicNum(json.optString("musicNum"));
        // Set for every album parsed here, whatever the server sent.
        info.setPurchased(true);
        return info;
    }

    /**
     * 专辑请求解析
     */
    @Override
    protected GenericResult<KwList<AlbumInfo>> parseData(JSONObject json) {
        KwList<AlbumInfo> albumList = new KwList<AlbumInfo>();
        try {
            LogManager.info("PurchasedListParser", "data:" + json.toString());
            JSONObject object = json.optJSONObject("data");
            // Without a "data" object the KwList is returned with neither total nor list set.
            if (object != null) {
                int total = object.optInt("total");
                albumList.setTotal(total);
                JSONArray jsonList = object.optJSONArray("albumList");
                List<AlbumInfo> list = new ArrayList<AlbumInfo>();
                if (jsonList != null) {
                    for (int i = 0; i < jsonList.length(); i++) {
                        // A non-object element gives null, and parseAlbum throws on it; the catch
                        // then loses the list, because setList is only reached after the loop.
                        JSONObject data = jsonList.optJSONObject(i);
                        AlbumInfo info = parseAlbum(data);
                        list.add(info);
                    }
                }
                albumList.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<AlbumInfo>> result = new GenericResult<KwList<AlbumInfo>>();
        result.setData(albumList);
        return result;
    }

}
