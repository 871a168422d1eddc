package parser;

import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.LyricLineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import request.LyricRequest;

/**
 * Lyric of one song: "data" holds the lines in "lyric", each with its text and time.
 */
public class LyricParser extends CryptJsonParser<List<LyricLineInfo>> {

    public LyricParser(LyricRequest request) {
    }

    @Override
    protected GenericResult<List<LyricLineInfo>> parseData(JSONObject jsonObject) {
        List<LyricLineInfo> lines = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            JSONArray array = data.optJSONArray("lyric");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    LyricLineInfo info = new LyricLineInfo();
                    info.setLineLyric(object.optString("lineLyric"));
                    // Time is kept as the raw string from the response.
                    info.setTime(object.optString("time"));
                    lines.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<List<LyricLineInfo>> result = new GenericResult<>();
        result.setData(lines);
        return result;
    }
}
