package parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Albums of one artist: "data" holds the total and the page's albums in "list".
 */
public class ArtistAlbumParser extends CryptJsonParser<KwList<AlbumInfo>> {

    @Override
    protected GenericResult<KwList<AlbumInfo>> parseData(JSONObject jsonObject) {
        KwList<AlbumInfo> kwList = new KwList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            kwList.setTotal(data.optInt("total"));
            JSONArray array = data.optJSONArray("list");
            List<AlbumInfo> infoList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setArtist(object.optString("artist"));
                    albumInfo.setReleaseDate(object.optString("releaseDate"));
                    albumInfo.setName(object.optString("name"));
                    albumInfo.setAuditions(object.optInt("isstar", 0) == 1);
                    albumInfo.setArtistID(object.optLong("artistId"));
                    albumInfo.setImageUrl(object.optString("pic"));
                    albumInfo.setId(object.optLong("id"));
                    albumInfo.setMusicCount(object.optString("musicNum"));
                    infoList.add(albumInfo);
                }
            }
            kwList.setList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<AlbumInfo>> result = new GenericResult<>();
        result.setData(kwList);
        return result;
    }
}
