/*
 * Reduces an operation response to a Boolean. The result is true only when the object's result
 * field is exactly "ok", and false for any other or missing value. When the body is not JSON, no
 * data is set.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.unkeep.base.http.IKwParser;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 视频 收藏/取消收藏/点赞/取消点赞 解析器
 *     Class  : VideoOperationParser
 *     Package: cn.zenrevik.unkeep.base.http.parser
 * </pre>
 */

public class VideoOperationParser extends BaseWdbParser<Boolean> implements IKwParser<Boolean> {

    @Override
    public void parseData(String srcTxt, Result<Boolean> result) {
        JSONObject root = null;
        try {
            root = new JSONObject(srcTxt);
        }catch (Exception e) {}
        if (root == null) {
            return;
        }
        result.setData("ok".equals(root.optString("result")));
    }

}
