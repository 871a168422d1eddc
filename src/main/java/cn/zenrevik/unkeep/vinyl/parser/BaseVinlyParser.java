/*
 * Gives subclasses a shared first step. parse turns the raw bytes into text through DES.d and then
 * DES.b with a fixed key, and passes the text to the subclass's parseContent. Any exception or
 * empty text stops with code 3001, so parseContent only receives non-empty strings.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;

public abstract class BaseVinlyParser<T> implements IVinlyParser<T> {

    @Override
    public DataResult<T> parse(byte[] bytes) {
        String data = null;
        try {
            data = new String(DES.b(DES.d(new String(bytes)), "DES_KEY_PLACEHOLDER".getBytes()));
        } catch (Exception e) {
            KwLog.error("BaseVinlyParser", "DES.decrypt e: " + e);
        }
        if (TextUtils.isEmpty(data)) {
            DataResult<T> result = new VinlyDataResult<>();
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("DES.decrypt fail");
            return result;
        }
        return parseContent(data);
    }

    protected abstract DataResult<T> parseContent(String content);
}
