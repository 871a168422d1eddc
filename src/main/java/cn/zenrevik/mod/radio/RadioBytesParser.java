/*
 * Drops the first newline-terminated line of a radio response and keeps the rest as the payload.
 * parse must run before getBytesResult, which returns null until then, and each parse replaces the
 * previous result.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.unkeep.base.bean.BytesResult;

import java.io.UnsupportedEncodingException;

/**
 * 解析电台接口返回的byte数据，剔除无用字段
 */
public class RadioBytesParser {
    BytesResult mBytesResult = null;

    /**
     * Finds the first byte 10 (newline). The text before it must be non-empty, and the rest is
     * decoded as UTF-8 and re-encoded with the default charset. For example, "ok\n{}" gives len 2
     * and returns "{}", while "\n{}" or input with no newline returns null.
     */
    private byte[] analysis(byte[] result) {
        if (result.length == 0) {
            return null;
        }
        int len = IoUtils.indexOf(result, 0, new byte[]{10});
        if (len == -1) {
            return null;
        }
        String angular = new String(result, 0, len);
        if (TextUtils.isEmpty(angular)) {
            return null;
        }
        String json;
        try {
            json = new String(result, len + 1, result.length - len - 1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return json.getBytes();
    }

    public void parse(byte[] result) throws Exception{
        mBytesResult = new BytesResult();
        mBytesResult.data = analysis(result);
        if(mBytesResult.data != null && mBytesResult.data.length > 0){
            mBytesResult.type = BytesResult.ResultType.bytes;
        }else{
            mBytesResult.data = null;
        }
    }

    public BytesResult getBytesResult() {
        return mBytesResult;
    }

}
