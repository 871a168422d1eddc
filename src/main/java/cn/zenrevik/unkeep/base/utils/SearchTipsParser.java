/*
 * Extracts related keywords from a line-based reply, keeping only lines that start with RELWORD=
 * and stripping that prefix.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsParser {
    public static DataResult<List<String>> parseSearchTips(String record) {
        DataResult<List<String>> result = new DataResult<>();

        if (TextUtils.isEmpty(record)) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        List<String> keywordList = new ArrayList<>();
        String[] temp_array = record.split("\n");

        if (null != temp_array && temp_array.length > 0) {
            for (String source : temp_array) {
                if (source.startsWith("RELWORD=")) {
                    // replace strips every occurrence, so RELWORD=rock gives rock. If no line
                    // matches, the result is success with an empty list.
                    keywordList.add(source.replace("RELWORD=", ""));
                }
            }
        }
        result.setData(keywordList);
        return result;
    }
}
