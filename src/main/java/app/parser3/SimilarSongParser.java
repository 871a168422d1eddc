/*
 * Parses a similar-songs response, whose data is itself an array, into Music objects. It applies
 * the musicSize-based parser choice and the restricted-song filter used by the other song parsers.
 * The whole response is logged at info level first. In an SDK build the constructor puts the
 * request into filter mode, which turns filtering on.
 */
package app.parser3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import cn.zenrevik.base.util.AppConfig;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser extends CryptJsonParser<List<Music>> {
    BaseRequest request;

    /**
     * In an SDK build the request is switched to filter mode before parsing, and parseData reads
     * that mode back.
     */
    public SimilarSongParser(BaseRequest req) {
        if (AppConfig.isSdkBuild()) {
            req.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.request = req;
    }

    @Override
    protected GenericResult<List<Music>> parseData(JSONObject json) {
        GenericResult<List<Music>> result = new GenericResult<>();
        List<Music> ret = new ArrayList<>();
        try {
            LogManager.info("SimilarSongParser", "data:"
                    + json.toString());
            boolean isFilter = true;
            if (request == null || request.getFilterType() != FetchSongLitMusicType.Filter.getValue()) {
                isFilter = false;
            }
            // data must be a JSON array here; an object or a string under data gives null and an
            // empty result.
            JSONArray dataList = json.optJSONArray("data");
            if (dataList != null) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object = dataList.optJSONObject(i);
                    Music music;
                    // A non-object element makes object null and throws, which ends the loop with
                    // the songs parsed so far.
                    if (!object.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(object);
                    } else {
                        music = SingleMusicParser.parseMusicForApi(object);
                    }
                    boolean isEffect =
                            music.isRestricted();
                    // For example, in a non-SDK build every parsed song is kept whether or not it
                    // is restricted.
                    if (!isFilter
                            || !isEffect || !AppConfig.isSdkBuild()) {
                        ret.add(music);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(ret);
        return result;
    }
}
