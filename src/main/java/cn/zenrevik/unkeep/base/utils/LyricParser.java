/*
 * Wraps the reply bytes in a stream for LyricsParser.parseLyricsText and returns its text,
 * flagging a null or empty result with code 3001.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;

import java.io.ByteArrayInputStream;

public class LyricParser {

    public static DataResult<String> parseLyric(byte[] data) {
        DataResult<String> result = new DataResult<>();
        String lyric = LyricsParser.parseLyricsText(new ByteArrayInputStream(data));
        result.setData(lyric);
        if (TextUtils.isEmpty(lyric)) {
            result.setCode(3001);
            result.setMessage("数据解析异常");
        }
        return result;
    }

}
