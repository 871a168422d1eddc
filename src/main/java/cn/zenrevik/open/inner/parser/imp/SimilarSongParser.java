/*
 * Builds a list of Music from the "data" array of a response, picking one of two
 * SingleMusicParserUtils methods for each element. Parsing stops at the first exception, which is
 * printed, and the songs added before it are still returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser extends BaseParser<List<Music>> {

    private static final String TAG = "SimilarSongParser";

    public SimilarSongParser(BaseParam param) {
    }

    @Override
    protected DataResult<List<Music>> parse(JSONObject json) {

        List<Music> musicList = new ArrayList<>();
        try {
            // Logs the whole response at debug level before parsing.
            KwLog.debug(TAG, "data:" + json.toString());
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);

                    Music music = null;
                    // Elements with a "musicSize" key go to parseMusicForApi and all others to
                    // parseSingleMusic. A non-object element is null here, so has() throws and
                    // parsing ends.
                    if (jsonObject.has("musicSize")) {
                        music = SingleMusicParserUtils.parseMusicForApi(jsonObject);
                    } else {
                        music = SingleMusicParserUtils.parseSingleMusic(jsonObject);
                    }
                    musicList.add(music);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataResult<List<Music>> delResultDataResult = new DataResult<>();
        delResultDataResult.setData(musicList);
        return delResultDataResult;
    }
}
