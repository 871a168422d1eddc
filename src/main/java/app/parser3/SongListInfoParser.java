/*
 * Reads a playlist's header from the data object into a SongListInfo: id, play count, info text,
 * song count, name, abstime, picture and tag. A missing data object or any read error is logged,
 * and a SongListInfo holding only the fields set so far is returned.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.ItemIdRequest;
import app.log.LogManager;

import org.json.JSONObject;

public class SongListInfoParser extends CryptJsonParser<SongListInfo> {

    /**
     * The request is ignored; parsing uses only the JSON.
     */
    public SongListInfoParser(ItemIdRequest request) {
    }

    @Override
    protected GenericResult<SongListInfo> parseData(JSONObject json) {
        GenericResult<SongListInfo> result = new GenericResult<>();
        SongListInfo info = new SongListInfo();

        try {
            JSONObject data = json.optJSONObject("data");
            info.setId(data.optLong("id"));
            // The numeric fields default to 0 when their keys are missing, and the name is taken
            // from the title key.
            info.setPlayCount(data.optInt("playNum"));
            info.setInfo(data.optString("info"));
            info.setMusicCount(data.optInt("musicnum"));
            info.setName(data.optString("title"));
            info.setAbsTime(data.optLong("abstime"));
            info.setImageUrl(data.optString("pic"));
            info.setTag(data.optString("tag"));
        } catch (Exception e) {
            LogManager
                    .errorWithThrowable("MoreSongListInfoParser", " m:parse ", e);
        }
        result.setData(info);

        return result;
    }

}
