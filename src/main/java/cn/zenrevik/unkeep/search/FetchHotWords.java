/*
 * Gets the search hot-word list in one of two ways: from the cached string under SEARCH_CACHE and
 * hotwords, or from the server at a URL built from a digest value. The network path logs each
 * attempted request as a SEARCH subtype in HOT_KEY mode. It then decodes the body as UTF-8 and
 * splits it into trimmed, non-empty lines. It returns null when there is no URL, the request
 * fails, or the body is empty or an HTML page.
 */
package cn.zenrevik.unkeep.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于抓取搜索热词
 */
public class FetchHotWords {
    /**
     * 从缓存中读取热词列表
     */
    public List<String> loadCachedHotWords() {
        String hotWords = CacheMgr.getInstance().getCachedString("SEARCH_CACHE", "hotwords");
        List<String> list = new ArrayList<String>();
        // The cached string is split line by line into the new list; the runner only goes to the
        // network when this returns null.
        return StringUtils.splitLinesInto(hotWords, list);
    }

    /**
     * 真正去后台请求数据
     */
    public List<String> requestHotWords(int digest) {
        String hotWordsRequestUrl = UrlManagerUtils.getHotWordsUrl(digest);
        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(8 * 1000);
        HttpResult result = null;
        // An empty URL skips both the request and its log, so result stays null and the method
        // returns null.
        if (!TextUtils.isEmpty(hotWordsRequestUrl)) {
            result = httpSession.fetch(hotWordsRequestUrl);
            CgiSubType subType = CgiSubType.SEARCH;
            subType.setMode(new CgiSearchMode("HOT_KEY"));
            CgiRequestLog.Properties properties = new CgiRequestLog.Properties(subType);
            properties.setHttpResult(result);
            CgiRequestLog.sendLog(properties);
        }
        if (null != result) {
            if (result.isSuccess()) {
                byte[] data = result.data;
                String hotWordsJson = null;
                if (null != data) {
                    try {
                        hotWordsJson = new String(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(hotWordsJson)) {
                        return null;
                    }
                    // A body containing "<html" is treated as a page rather than a word list and
                    // yields null.
                    if (hotWordsJson.contains("<html")) {
                        return null;
                    }
                    List<String> list = new ArrayList<String>();
                    // Example: "a\n  b \n\n" gives ["a", "b"], because each line is trimmed and
                    // blank lines are dropped.
                    String[] array = hotWordsJson.split("\n");
                    for (String i : array) {
                        String s = i.trim();
                        if (!TextUtils.isEmpty(s)) list.add(s);
                    }
                    return list;
                }
            }
        }
        return null;
    }

}
