/*
 * Search module that delegates history to static SearchHistoryUtils methods. The historyUtils
 * instance serves only as an init flag: before init, getHistory returns null and addHistory does
 * nothing. Calling init repeatedly keeps the first instance.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

public class SearchMgrImpl implements ISearchMgr {
    private SearchHistoryUtils historyUtils = null;
    private volatile SearchTipsRunner tipsRunner = null;

    @Override
    public void init() {
        if (historyUtils == null)
            historyUtils = new SearchHistoryUtils();
    }

    @Override
    public void release() {
    }

    @Override
    public List getHistory() {
        if (historyUtils != null)
            return SearchHistoryUtils.getHistoryList();
        return null;
    }

    @Override
    public void addHistory(String history) {
        if (historyUtils != null) {
            SearchHistoryUtils.add(history);
        }
    }
}
