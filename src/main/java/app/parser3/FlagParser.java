/*
 * Reads the collect status flag from a response's data object and returns it as an Integer, after
 * logging the whole JSON at debug level.
 */
package app.parser3;

import android.util.Log;

import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.CollectStatusRequest;

/**
 * 获取收藏状态
 */
public class FlagParser extends CryptJsonParser<Integer> {
    /**
     * Stored but not read in parseData.
     */
    private CollectStatusRequest source;

    public FlagParser(CollectStatusRequest source) {
        this.source = source;
    }

    @Override
    protected GenericResult<Integer> parseData(JSONObject json) {
        Log.d("MusicParser", "parse: " + json.toString());
        GenericResult<Integer> result = new GenericResult<>();
        JSONObject jsonObject = json.optJSONObject("data");
        // A missing data object yields 0, and a data object without flag also yields 0 through
        // optInt.
        if (jsonObject != null) {
            result.setData(jsonObject.optInt("flag"));
        } else {
            result.setData(0);
        }

        return result;
    }
}
