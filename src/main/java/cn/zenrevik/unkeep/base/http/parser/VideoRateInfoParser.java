/*
 * Extracts the rate string from the info object of a JSON response.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.unkeep.base.http.IKwParser;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 视频码率信息 解析器
 *     Class  : VideoRateInfoParser
 *     Package: cn.zenrevik.unkeep.base.http.parser
 * </pre>
 */

public class VideoRateInfoParser extends BaseWdbParser<String> implements IKwParser<String> {

    @Override
    public void parseData(String srcTxt, Result<String> result) {
        // Starts as null so that any failure inside the try still ends in setData(null) rather
        // than skipping it.
        String data = null;
        try {
            JSONObject root = new JSONObject(srcTxt);
            JSONObject info = root.optJSONObject("info");
            data = info.optString("rate");
        } catch (Exception e) {
        }
        result.setData(data);
    }

}
