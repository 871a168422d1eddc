/*
 * Reads a lyrics reply whose header lines choose its format and returns the text, or null in every
 * unsupported or failed case. parseLyricsText checks the TP= line and the lrcx= line, skips one
 * blank line, then hands the rest to readLyricsStream. readLyricsStream collects the bytes for
 * decodeLyricsBytes, which inflates them and, for one variant, also Base64-decodes them.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.ZipUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class LyricsParser {

    /*
     * 解析歌词输入流的类型，将其转码成String
     * 歌词的型: a.列表类型 b.内容类型（可Zip、Base64） c.无歌词类型
     */
    public static String parseLyricsText(InputStream in) {

        if (in == null)
            return null;

        String firstLine = IOUtils.readLine(in);
        firstLine = firstLine.replace("\r\n", "");

        if (TextUtils.isEmpty(firstLine))
            return null;

        String flag = "TP=";
        String type = "list";
        // The header match ignores case, so tp=content also matches. Only the content branch
        // returns text; list and none fall through to null.
        if (firstLine.equalsIgnoreCase(flag + type)) {
            // 获取歌词列表类型
        } else if (firstLine.equalsIgnoreCase(flag + "content")) {
            // 获取歌词内容类型
            String lrcxLine = IOUtils.readLine(in);
            lrcxLine = lrcxLine.replace("\r\n", "");
            if (lrcxLine == null)
                return null;

            int contentType = 0;
            // The last character picks the format: lrcx=0 gives type 1 (inflate only) and lrcx=1
            // gives type 2 (inflate, then Base64). lrcx=10 also counts as type 1, because only the
            // ending is tested.
            if (lrcxLine.startsWith("lrcx=")) {
                if (lrcxLine.endsWith("0"))
                    contentType = 1;
                else if (lrcxLine.endsWith("1"))
                    contentType = 2;
                else {
                    return null;
                }
            } else {
                return null;
            }

            // The blank line must be consumed here; otherwise its bytes would come before the
            // deflate data and inflation would fail.
            IOUtils.readLine(in); // 读单空行

            // 获取对应类型的歌词
            return readLyricsStream(in, contentType);
        } else if (firstLine.equalsIgnoreCase(flag + "none")) {
            // 不含歌词
        }

        return null;
    }

    public static String readLyricsStream(InputStream in, int type) {
        if (in == null)
            return null;

        byte[] buf = null;
        try {
            buf = IOUtils.readStreamToBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (buf == null)
            return null;

        return decodeLyricsBytes(buf, type);
    }

    public static String decodeLyricsBytes(byte[] src, int type) {
        if (src == null)
            return null;

        byte[] content = null;
        try {
            content = ZipUtils.inflate(src, 0, src.length); // inflate
        } catch (DataFormatException e) {
            e.printStackTrace();
        }

        if (content == null)
            return null;

        String lrc = null;
        try {
            lrc = new String(content, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            // The fallback decodes with the platform default charset.
            lrc = new String(content);
        }

        if (type == 2) {
            // Only type 2 gets this second step with a fixed key; type 1 returns the inflated text
            // as it is.
            lrc = Base64Coder.decodeString(lrc, "utf-8", "LYRICS_KEY_PLACEHOLDER"); // base64 decode
        }

        return lrc;
    }

}
