/*
 * Declares the same hot-word and history callbacks as ISearchResultView.
 */
package cn.zenrevik.mvp.iview;

import java.util.List;

public interface ISearchView extends IOnlineView {
    void showHotWords(List<String> hotWordList);
    void showHistory(List<String> historyItemList);
}
