/*
 * Extracts a track's rid and its duration in seconds from the JSON text in the response's "data"
 * field into a Music object.
 */
package app.parser3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.cgi.EmptyRequest2;

import org.json.JSONObject;

public class MusicPlayInfoParser extends BaseJsonParser<Music> {

    public MusicPlayInfoParser(EmptyRequest2 source) {
    }

    @Override
    protected GenericResult<Music> parseData(JSONObject j) {

        // music is returned even on failure, with rid and second at their defaults,
        // alongside code 1002.
        Music music = new Music();
        GenericResult<Music> result = new GenericResult<>();
        try {
            String stringObj = j.optString("data");

            // A missing "data" gives "" here, which fails to parse and sets code 1002 with a fixed
            // message.
            JSONObject jsonObject = new JSONObject(stringObj);

            music.rid = StringUtils.parseLongOrZero(jsonObject.optString("id"));
            // optLong yields 0 when "second" is absent, so the duration stays 0 without any error
            // code.
            music.second = jsonObject.optLong("second");
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(1002);
            result.setMessage("手机端播放信息为空");
        }
        result.setData(music);
        return result;
    }
}
