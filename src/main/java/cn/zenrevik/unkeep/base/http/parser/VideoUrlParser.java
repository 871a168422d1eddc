/*
 * Reads the url field of a JSON object response and sets it as the result, without decryption.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.unkeep.base.http.IKwParser;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 视频Url信息 解析器
 *     Class  : VideoUrlParser
 *     Package: cn.zenrevik.unkeep.base.http.parser
 * </pre>
 */

public class VideoUrlParser extends BaseWdbParser<String> implements IKwParser<String> {

    @Override
    public void parseData(String srcTxt, Result<String> result) {
        JSONObject root = null;
        try {
            root = new JSONObject(srcTxt);
        } catch (Exception e) {}
        if (root == null) {
            return;
        }
        // A missing url gives an empty string through optString, while an unparseable body sets
        // nothing.
        String url = root.optString("url");
        result.setData(url);
    }

}
