/*
 * Extracts lyric lines and their times from the lyric array inside the JSON text of data. Each
 * pair is returned as a KeyValue, with the line as key and the time as value.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.bean.KeyValue;
import app.cgi.BaseRequest;

/**
 * 获取歌词的时间戳
 */
public class LyricLineParser extends CryptJsonParser<List<KeyValue>> {
    public LyricLineParser(BaseRequest source) {
    }

    @Override
    protected GenericResult<List<KeyValue>> parseData(JSONObject json) {
        List<KeyValue> result = new ArrayList<>();
        try {
            String data = json.optString("data");

            JSONObject resultJson = new JSONObject(data);
            JSONArray jsonResult = resultJson.optJSONArray("lyric");
            // A missing lyric array makes this throw and the list stays empty. A non-object entry
            // throws mid-loop, keeping only the pairs added before it.
            for (int i = 0; i < jsonResult.length(); i++) {
                KeyValue kv = new KeyValue();
                JSONObject jsonObject = jsonResult.optJSONObject(i);
                String lineLyric = jsonObject.optString("lineLyric");
                // The time is kept as the raw string and is not converted to a number.
                String time = jsonObject.optString("time");
                kv.setKey(lineLyric);
                kv.setValue(time);
                result.add(kv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<List<KeyValue>> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
