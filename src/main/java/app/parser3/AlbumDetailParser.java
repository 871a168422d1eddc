/*
 * Turns an album detail response into an AlbumInfo wrapped in a GenericResult. Artist name and
 * picture come from data.artist, and the remaining album fields come from data.album.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONObject;

import app.bean.GenericResult;

/**
 * 专辑详情
 */
public class AlbumDetailParser extends CryptJsonParser<AlbumInfo> {
    @Override
    protected GenericResult<AlbumInfo> parseData(JSONObject json) {
        GenericResult<AlbumInfo> result = new GenericResult<>();
        JSONObject jsonObject = json.optJSONObject("data");
        // A missing data object returns code 1002 with no data. Every other path returns an
        // AlbumInfo, even when both sub-objects are absent.
        if (jsonObject == null) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }

        AlbumInfo info = new AlbumInfo();

        try {
            JSONObject artist = jsonObject.optJSONObject("artist");
            if (artist != null) {
                info.setArtist(artist.optString("name"));
                info.setArtistPic(artist.optString("pic"));
            }

            JSONObject album = jsonObject.optJSONObject("album");
            if (album != null) {
                info.setArtistId(album.optLong("artistId"));
                info.setName(album.optString("name"));
                info.setCover(album.optString("pic"));

                info.setDescription(album.optString("desc"));

                // The album's sale value fills duration, and optLong yields 0 when it is absent or
                // not numeric.
                info.setDuration(album.optLong("sale"));
            }
        } catch (Exception e) {
            // An exception keeps the fields already set, and the partly filled info is still
            // returned.
            e.printStackTrace();
        }

        result.setData(info);

        return result;
    }
}
