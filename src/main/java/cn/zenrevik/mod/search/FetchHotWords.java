/*
 * Supplies search hot words, either from the local cache or by downloading a newline-separated
 * list over HTTP. The cached path turns a stored string into a list through StringUtils. The
 * network path issues a GET with an 8000 ms session, decodes the body as UTF-8, and keeps each
 * non-blank trimmed line, returning null when anything fails.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FetchHotWords {
	
	public List getCachedHotWords() {
		String hostWords = CacheMgr.getInstance().read("SEARCH_CACHE", "hotwords");
		List wordsList = StringUtils.stringToList(hostWords, new ArrayList());
		return wordsList;
	}
	
	/**
     * 抓取热词
     */
	public List fetchHotWords(int requestType) {
		String url = UrlManagerUtils.getHotWordsUrl(requestType);
		HttpSession session = new HttpSession(8000L);
		HttpResult result = null;
		if (!TextUtils.isEmpty(url)) {
			result = session.get(url);
		}
		if (result != null && result.isOk() && result.data != null) {
			String hotWordsString = null;
			try {
				hotWordsString = new String(result.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A body containing "<html" counts as no result and returns null, the same as a failed
			// request.
			if (TextUtils.isEmpty(hotWordsString) || hotWordsString.contains("<html")) {
				return null;
			}
			List searchHotWordsList = new ArrayList();
			// For example, the body "a\n  b \n\n" yields the list [a, b].
			String[] strArray = hotWordsString.split("\n");
			for (String string : strArray) {
				String str = string.trim();
				if (!TextUtils.isEmpty(str)) {
					searchHotWordsList.add(str);
				}
			}
			return searchHotWordsList;
		}
		return null;
	}
}
