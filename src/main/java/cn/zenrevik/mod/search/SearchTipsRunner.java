/*
 * Fetches search suggestions for the keyword on whichever thread runs it and collects them as
 * TipInfo entries in tips. requestTips makes one GET with an 8000 ms session, decodes the body as
 * UTF-8, and pulls each suggestion out with a regex. The volatile cancelled flag is checked after
 * the request, after decoding and after parsing, and each check that finds it set empties tips.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchTipsRunner implements Runnable {
    public volatile boolean cancelled;
    private String keyword;
    private ArrayList tips = new ArrayList();

    private void requestTips() {
        String url = UrlManagerUtils.getSearchTipsRequest(this.keyword);
        HttpSession session = new HttpSession(8000L);
        HttpResult result = null;
        if (!TextUtils.isEmpty(url)) {
            result = session.get(url);
        }
        if (!this.cancelled) {
            if ((result == null) || (!result.isOk()) || (result.data == null)) {
                return;
            }
            String tipsData = null;
            try {
                tipsData = new String(result.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (this.cancelled) {
                clearTips();
                LogMgr.info("清除", "22222");
                return;
            }
            if (TextUtils.isEmpty(tipsData)) {
                return;
            }
            // Each match needs RELWORD, SNUM and RNUM lines in that order, each ending in CRLF,
            // and only the RELWORD text is kept. For example,
            // "RELWORD=abc\r\nSNUM=5\r\nRNUM=2\r\n" yields the tip "abc".
            Matcher matcher = Pattern.compile("RELWORD=(.+)\\r\\nSNUM=(\\d+)\\r\\nRNUM=(\\d+)\\r\\n").matcher(tipsData);
            // Old tips are cleared only once a non-empty body has arrived, so a failed request
            // leaves the previous tips in place.
            clearTips();
            while (matcher.find()) {
                TipInfo tipInfo = new TipInfo(matcher.group(1));
                this.tips.add(tipInfo);
            }
            if (this.cancelled) {
                clearTips();
                LogMgr.info("清除", "33333");
            }
        } else {
            clearTips();
            LogMgr.info("清除", "11111");
        }
    }

    public void clearTips() {
        this.tips.clear();
    }

    @Override
    public void run() {
        if (!this.cancelled)
            requestTips();
    }
}
