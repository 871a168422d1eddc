/*
 * Gives search-history access only after start() has run. The helper field only marks that start
 * ran, because removal and reads go through static SearchHistoryUtils methods.
 */
package online.ralmeno;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

public class SearchHistoryImpl implements SearchHistory {

    private SearchHistoryUtils helper = null;

    @Override
    public void removeHistory(String key) {
        if (helper == null) {
            return;
        }
        SearchHistoryUtils.removeSearchHistory(key);
    }

    @Override
    public void start() {
        if (helper == null) {
            helper = new SearchHistoryUtils();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public List<String> getHistory() {
        if (helper == null) {
            // Before start, this returns null, not an empty list.
            return null;
        }
        return SearchHistoryUtils.getSearchHistory();
    }
}
