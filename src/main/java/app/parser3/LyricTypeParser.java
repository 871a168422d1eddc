/*
 * Reads four lyric availability values from lrc_info in the first element of the data array and
 * returns them in a LyricTypeInfo.
 */
package app.parser3;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.bean.LyricTypeInfo;
import app.cgi.BaseRequest;
import app.log.LogManager;

/**
 * 歌词类型解析
 */
public class LyricTypeParser extends CryptJsonParser<LyricTypeInfo> {
    public LyricTypeParser(BaseRequest source) {
    }

    @Override
    protected GenericResult<LyricTypeInfo> parseData(JSONObject json) {
        LyricTypeInfo lyricInfo = new LyricTypeInfo();
        try {
            JSONArray array = json.optJSONArray("data");
            // Only element 0 is read. An absent or empty array, or an element that is not an
            // object, throws, and the info keeps its defaults.
            JSONObject jsonArray = (JSONObject) array.get(0);
            JSONObject infoJSON = jsonArray.optJSONObject("lrc_info");
            // optInt yields 0 for any of the four keys that is missing.
            lyricInfo.setLrc(infoJSON.optInt("lrc"));
            lyricInfo.setLrcRoma(infoJSON.optInt("lrc_roma"));
            lyricInfo.setLrcx(infoJSON.optInt("lrcx"));
            lyricInfo.setLrcxRoma(infoJSON.optInt("lrcx_roma"));
            LogManager.info("LyricTypeParser", "lyricInfo:" + lyricInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<LyricTypeInfo> genericResult = new GenericResult<LyricTypeInfo>();
        genericResult.setData(lyricInfo);

        return genericResult;
    }
}
