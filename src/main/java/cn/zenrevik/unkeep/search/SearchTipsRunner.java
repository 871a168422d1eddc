/*
 * Fetches search suggestions for its keyword and collects them into the tips list. The request is
 * logged as a SEARCH subtype in TIP mode, and the UTF-8 body is scanned with a regular expression.
 * The cancelled flag, which another thread can set, is checked after the network call, after
 * decoding and after parsing. Whenever it is set, the list is emptied so no partial results stay
 * behind.
 */
package cn.zenrevik.unkeep.search;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchTipsRunner implements Runnable {
  @Override
  public void run() {
    if (!cancelled) {
      fetchTips();
    }
  }

  private void fetchTips() {
    String tipsUrl = UrlManagerUtils.getSearchTipsUrl(keyword);
    HttpSession httpSession = new HttpSession();
    httpSession.setTimeout(8 * 1000);
    HttpResult s = null;
    if (!TextUtils.isEmpty(tipsUrl)) {
      s = httpSession.fetch(tipsUrl);
      CgiSubType subType = CgiSubType.SEARCH;
      subType.setMode(new CgiSearchMode("TIP"));
      CgiRequestLog.Properties properties = new CgiRequestLog.Properties(subType);
      properties.setHttpResult(s);
      CgiRequestLog.sendLog(properties);
    }

    if (cancelled) {
      clearTips();
      LogMgr.e("清除", "11111");
      return;
    }

    // A failed or missing result leaves the previous tips untouched, since clearTips is only
    // reached on success.
    if (null != s && s.isSuccess()) {
      byte[] data = s.data;
      String tipJson = null;
      if (null != data) {
        try {
          tipJson = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        if (cancelled) {
          clearTips();
          LogMgr.e("清除", "22222");
          return;
        }

        if (TextUtils.isEmpty(tipJson)) return;

        // Each record is three CRLF-terminated lines. For "RELWORD=abc\r\nSNUM=5\r\nRNUM=2\r\n",
        // group 1 is "abc", because . stops at \r. The two numbers must be present to match but
        // are not kept.
        Pattern pattern = Pattern.compile("RELWORD=(.+)\\r\\nSNUM=(\\d+)\\r\\nRNUM=(\\d+)\\r\\n");
        Matcher matcher = pattern.matcher(tipJson);

        // Old tips are cleared before new ones are added.
        clearTips();

        while (matcher.find()) {
          tips.add(new TipInfo(matcher.group(1)));
        }

        if (cancelled) {
          clearTips();
          LogMgr.e("清除", "33333");
        }
      }
    }
  }

  public void clearTips() {
    tips.clear();
  }

  public volatile boolean cancelled = false;

  private String keyword;
  private ArrayList<TipInfo> tips = new ArrayList<TipInfo>();
}
