/*
 * Parses a JSON object response and returns the numeric value of its code field as the result
 * data, with result code 0. Text that is not JSON yields a 3001 error.
 */
package vinyl.parser;

import app.log.LogManager;
import app.bean.GenericResult;

import org.json.JSONObject;

public class AlbumEditResultParser extends BaseVinylParser<Long> {

    private static final String TAG = "AlbumEditResultParser";

    @Override
    protected GenericResult<Long> parseJson(String jsonData) {
        GenericResult<Long> Result = new GenericResult<>();
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(jsonData);
        } catch (Exception e) {
            LogManager.info(TAG, "parse: " + e);
        }
        if (dataObj == null) {
            // 解析异常
            GenericResult<Long> Result1 = new GenericResult<>();
            Result1.setCode(3001);
            Result1.setMessage("解析错误");
            Result1.setExtra("data is not json");
            LogManager.warn(TAG, "data is not json");
            return Result1;
        }
        // A missing code field reads as 0; on this path the result is marked invalid even though
        // the code is 0.
        long albumId = dataObj.optLong("code");
        Result.setCode(0);
        Result.setMessage("success");
        Result.setData(albumId);
        Result.setValid(false);

        return Result;
    }
}
