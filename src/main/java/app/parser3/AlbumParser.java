/*
 * Maps one album JSON object onto an AlbumInfo and wraps it in a GenericResult; the request passed
 * to the constructor is not kept.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.cgi.SongIdRequest;

import org.json.JSONObject;

public class AlbumParser extends JsonParser<AlbumInfo> {

    public AlbumParser(SongIdRequest request) {
    }

    @Override
    protected GenericResult<AlbumInfo> parseData(JSONObject jsonObject) {
        AlbumInfo albumInfo = new AlbumInfo();
        GenericResult<AlbumInfo> genericResult = new GenericResult<>();
        try {
            albumInfo.setName(jsonObject.optString("album"));
            albumInfo.setId(jsonObject.optLong("albumID"));
            albumInfo.setImageUrl(jsonObject.optString("albumpic"));
            // The key is read as spelled here; absent keys give optString's default instead of
            // failing.
            albumInfo.setPublish(jsonObject.optString("pulish"));
            albumInfo.setAnchorIntro(jsonObject.optString("anchor_intro"));
            // 作者名
            albumInfo.setArtist(jsonObject.optString("artist"));
            // 作者图标
            albumInfo.setArtistPic(jsonObject.optString("artpic"));
            // 作者ID
            albumInfo.setArtistId(jsonObject.optInt("atid"));
            // 专辑音乐数量
            albumInfo.setMusicCount(jsonObject.optInt("musicCnt"));
            // Data is set only after every field is copied; if anything throws, the result is
            // returned without data.
            genericResult.setData(albumInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return genericResult;
    }
}
