/*
 * Parses a plain-text response of key=value lines and stores the play url joined with the
 * configured expire time. Lines without an equals sign are skipped. A result is stored only when
 * url, format and sig are all non-empty.
 */
package app.parser;

import android.text.TextUtils;

import app.log.LogManager;
import app.task.ResultTask;
import selratec.SylaLiaParams;
import cn.zenrevik.base.util.StringUtils;

/**
 * 根据视频ID请求视频播放链接相应解析
 */
public class VideoUrlByVidParser extends AbstractUtf8Parser<String> {

    /**
     * Supplies the expire time that is appended to the url; a null config makes parseData return
     * without setting data.
     */
    private SylaLiaParams config;

    public VideoUrlByVidParser(SylaLiaParams config) {
        this.config = config;
    }

    @Override
    public void parseData(String content, ResultTask.ResultTaskEntry<String> entry) {

        if (config == null) {
            LogManager.error("VideoUrlByVidParser", "param is empty");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            LogManager.error("VideoUrlByVidParser", "data is empty");
            return;
        }

        // Splits on LF or CRLF; fewer than three lines is treated as an incomplete response, and
        // nothing is stored.
        String[] items = content.split("\\n|\\r\\n");
        if (items.length < 3) {
            LogManager.error("VideoUrlByVidParser", "items.length < 3");
            return;
        }

        String format = null;

        String value;
        String urlval = null;

        String sig = null;
        boolean usep2p = false;
        for (String line : items) {

            int index = line.indexOf("=");
            if (index == -1) {
                continue;
            }

            value = line.substring(index + 1).trim();
            // Keys are matched by a prefix that includes '=', and a later duplicate key overwrites
            // an earlier one.
            if (line.startsWith("format=")) {
                format = value;
            } else if (line.startsWith("bitrate=")) {
                // 码率
                try {
                    StringUtils.parseIntOrZero(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (line.startsWith("url=")) {
                // 播放链接
                urlval = value;
            } else if (line.startsWith("sig=")) {
                sig = value;
            } else if (line.startsWith("quality=")) {
                // 清晰度不使用
            } else if (line.startsWith("usep2p=")) {
                // 是否支持p2p加速
                usep2p = value.equals("1");
            }
        }

        if (!TextUtils.isEmpty(urlval) && !TextUtils.isEmpty(format) && !TextUtils.isEmpty(sig)) {
            entry.setData(urlval + "," + config.getExpireTime());
        } else {
            LogManager.warn("VideoUrlByVidParser", "url:" + urlval + " format:" + format + " sig:" + sig);
        }

    }
}
