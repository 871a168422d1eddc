/*
 * Decodes a UTF-8 reply as an image URL and returns code 3001 when the text is empty or lacks an
 * http prefix.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;

public class ImageParser {

    public static DataResult<String> parseImage(byte[] data) {
        DataResult<String> result = new DataResult<>();
        String imgUrl = StringUtils.decodeUtf8(data);
        // Data is set before the check, so a rejected reply still carries its text.
        result.setData(imgUrl);
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
            result.setCode(3001);
            result.setMessage("数据解析异常");
        }
        return result;
    }
}
