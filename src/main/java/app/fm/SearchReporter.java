/*
 * Declares search logging calls that return nothing, plus an on/off switch for search.
 */
package app.fm;

import cn.zenrevik.base.log.SearchFrom;

public interface SearchReporter {
    void recordKeyword(String keyword);
    void recordHotword(String hotword);
    void setSearchEnabled(boolean enabled);
    void recordSearch(String keyword, SearchFrom from);
}
