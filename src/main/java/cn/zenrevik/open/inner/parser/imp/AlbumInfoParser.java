/*
 * Turns one JSON object describing an album into an AlbumInfo wrapped in a DataResult. The
 * inherited byte-level parse reads the body as UTF-8 JSON, checks no status code, and hands the
 * object here.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.inner.param.FetchAlbumByMusicIdParam;

import org.json.JSONObject;

public class AlbumInfoParser extends BaseNoEncodeNoCodeParser<AlbumInfo> {

    public AlbumInfoParser(FetchAlbumByMusicIdParam param) {

    }

    @Override
    protected DataResult<AlbumInfo> parse(JSONObject jsonObject) {
        AlbumInfo info = new AlbumInfo();
        DataResult<AlbumInfo> result = new DataResult<>();
        try {
            // optString yields an empty string for a missing key, so absent fields become empty
            // strings rather than null.
            info.setName(jsonObject.optString("album"));
            info.setItemId(jsonObject.optString("albumID"));
            info.setImageUrl(jsonObject.optString("albumpic"));
            info.setDescription(jsonObject.optString("anchor_intro"));
            info.setArtist(jsonObject.optString("artist"));
            result.setData(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
