/*
 * Screen callbacks that receive the hot search words and the search history strings.
 */
package cn.zenrevik.mvp.iview;

import java.util.List;

public interface ISearchResultView extends IOnlineView {
    void showHotWords(List<String> hotWordList);
    void showHistory(List<String> historyList);
}
