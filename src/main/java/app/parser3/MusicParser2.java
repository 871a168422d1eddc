/*
 * Logs the response to a collect request and returns a GenericResult with no Boolean data set.
 */
package app.parser3;

import android.util.Log;

import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.CollectItem;

/**
 * 只记录响应日志，不解析数据
 */
public class MusicParser2 extends CryptJsonParser<Boolean> {
    /**
     * Kept but not read by parseData.
     */
    private CollectItem source;

    public MusicParser2(CollectItem source) {
        this.source = source;
    }

    @Override
    protected GenericResult<Boolean> parseData(JSONObject json) {
        Log.d("MusicParser", "parse: " + json.toString());
        GenericResult<Boolean> result = new GenericResult<>();

        return result;
    }
}
