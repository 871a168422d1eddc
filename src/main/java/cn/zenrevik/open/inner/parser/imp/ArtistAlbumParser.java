/*
 * Parses one page of an artist's albums. The "data" field is a JSON string that is parsed again:
 * its "total" gives the page total and each "list" entry becomes an AlbumInfo. Any exception stops
 * the loop and keeps only what was set on the KwList before it.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistAlbumParser extends BaseParser<KwList<AlbumInfo>> {

    public ArtistAlbumParser(BaseParam mParam) {
    }

    @Override
    protected DataResult<KwList<AlbumInfo>> parse(JSONObject content) {
        KwList<AlbumInfo> kwList = new KwList<>();
        try {
            String musicString = content.optString("data");
            JSONObject obj = new JSONObject(musicString);
            JSONArray array = obj.optJSONArray("list");
            int total = obj.optInt("total");
            kwList.setTotal(total);

            List<AlbumInfo> infoList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    albumInfo.setArtist(object.optString("artist"));
                    albumInfo.setReleaseDate(object.optString("releaseDate"));
                    albumInfo.setName(object.optString("name"));
                    // isstar is a flag: only the value 1 marks auditions, so 0, 2 or a missing key
                    // (default 0) all give false.
                    albumInfo.setAuditions(object.optInt("isstar", 0) == 1);
                    // artistId is read with optLong, so a missing value gives 0.
                    albumInfo.setArtistID(object.optLong("artistId"));
                    albumInfo.setImageUrl(object.optString("pic"));
                    // The id is read as a long and turned back into text. A missing or non-numeric
                    // id becomes "0"; for example, id "123" stays "123".
                    albumInfo.setItemId(String.valueOf(object.optLong("id")));
                    albumInfo.setMusicCount(object.optString("musicNum"));
                    infoList.add(albumInfo);
                }
            }
            kwList.setList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataResult<KwList<AlbumInfo>> dataResult = new DataResult<>();
        dataResult.setData(kwList);

        return dataResult;
    }
}
