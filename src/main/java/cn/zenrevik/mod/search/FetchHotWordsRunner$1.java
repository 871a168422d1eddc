/*
 * Handler owned by FetchHotWordsRunner that hands fetch results to its listener: what 1 carries
 * the word list in obj for onFetchSuccess, and what 2 signals onFetchFail. Messages that arrive
 * while the listener is null are dropped.
 */
package cn.zenrevik.mod.search;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class FetchHotWordsRunner$1 extends Handler {
    final FetchHotWordsRunner runner;

    @Override
    public void handleMessage(Message msg) {
        if (runner.listener != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List searchResult = (List) msg.obj;
                    runner.listener.onFetchSuccess(searchResult);
                    break;
                case 2:
                    runner.listener.onFetchFail();
                    break;
            }
        }
    }

    FetchHotWordsRunner$1(FetchHotWordsRunner runner) {
        this.runner = runner;
    }
}
