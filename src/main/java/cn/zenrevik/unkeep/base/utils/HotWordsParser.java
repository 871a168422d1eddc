/*
 * Turns a UTF-8 server reply into hot words, one per line, wrapped in a DataResult. HTML replies
 * get code 1003, and replies made only of newlines get code 1002.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotWordsParser {
    public static DataResult<List<String>> parseHotWords(byte[] data) {
        DataResult<List<String>> result = new DataResult<List<String>>();
        String json = StringUtils.decodeUtf8(data);
        // Only the exact tags <html> and <HTML> are caught; a mixed-case tag such as <Html> goes
        // on to the split.
        if (json.contains("<html>") || json.contains("<HTML>")) {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            return result;
        }
        List<String> hotList = new ArrayList<String>();
        String[] temp_array = json.split("\n");
        if (temp_array.length > 0) {
            hotList.addAll(Arrays.asList(temp_array));
        }

        if (hotList.size() <= 0) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }

        result.setData(hotList);
        return result;
    }
}
