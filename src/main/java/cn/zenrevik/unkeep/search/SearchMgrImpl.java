/*
 * Search module that routes history reads and writes to SearchHistoryUtils's static methods, and
 * only does so once init has created its helper instance.
 */
package cn.zenrevik.unkeep.search;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

public class SearchMgrImpl implements ISearchMgr {

    public SearchMgrImpl() {
    }

    /**
     * 添加历史纪录
     */
    @Override
    public void addSearchHistory(String historyStr) {
        // Before init, additions are silently ignored and getSearchHistory returns null.
        if (null != historyUtils) {
            SearchHistoryUtils.addSearchHistory(historyStr);
        }
    }

    @Override
    public void init() {
        if (historyUtils == null) {
            historyUtils = new SearchHistoryUtils();
        }
    }

    @Override
    public void release() {
    }

    /**
     * 得到搜索历史
     */
    @Override
    public List<String> getSearchHistory() {
        if (null != historyUtils) {
            return SearchHistoryUtils.getSearchHistory();
        }
        return null;
    }

    private SearchHistoryUtils historyUtils = null;
}
