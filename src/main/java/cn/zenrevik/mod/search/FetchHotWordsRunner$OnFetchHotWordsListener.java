package cn.zenrevik.mod.search;

import java.util.List;

/**
 * Results from FetchHotWordsRunner; the success list may come from cache.
 */
public abstract interface FetchHotWordsRunner$OnFetchHotWordsListener {
    public abstract void onFetchFail();

    public abstract void onFetchSuccess(List hotWords);
}
