/*
 * Decodes raw bytes as UTF-8 and hands the text with a new entry to the subclass's parseData,
 * returning that entry.
 */
package app.parser;

import android.text.TextUtils;

import app.task.ResultTask;
import cn.zenrevik.base.util.StringUtils;

public abstract class AbstractUtf8Parser<T> implements ResultTask<T> {

    @Override
    public ResultTaskEntry<T> parse(byte[] rawData) {
        ResultTaskEntry<T> entry = new ResultTaskEntry<T>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        // An empty decode sets code 1002 and returns before the subclass runs.
        if (TextUtils.isEmpty(rawString)) {
            entry.setCode(1002);
            entry.setMessage("返回原始数据为空");
            return entry;
        }

        parseData(rawString, entry);

        return entry;
    }

    public abstract void parseData(String data, ResultTaskEntry<T> entry);
}
