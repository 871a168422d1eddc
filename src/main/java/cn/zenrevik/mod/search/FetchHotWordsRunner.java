/*
 * Runs a hot-word load on a KwThreadPool thread and posts the outcome back through its Handler to
 * an OnFetchHotWordsListener. start queues the runner. run checks cancelled, then loadHotWords
 * tries the cache and, if that gives nothing, the network. requestType is read at run time, so it
 * must be set before start. The handler is created during construction, so the runner must be
 * built on a thread that has a Looper.
 */
package cn.zenrevik.mod.search;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;

import java.util.List;

public class FetchHotWordsRunner implements Runnable {
	
	public volatile boolean cancelled = false;
	public volatile int requestType = -1;
	FetchHotWordsRunner.OnFetchHotWordsListener listener;
	private Handler handler = new FetchHotWordsRunner$1(this);
	
	public FetchHotWordsRunner(FetchHotWordsRunner.OnFetchHotWordsListener l) {
		listener = l;
	}
	
	private void loadHotWords(int requestType) {
		FetchHotWords logic = new FetchHotWords();
		List hotWords = logic.getCachedHotWords();
		//若没有缓存数据，则从网络请求数据
		int retryCount = 2;
		// While hotWords stays null, this makes at most two network attempts and stops early at
		// the first non-null list.
		while (hotWords == null) {
			if (retryCount-- == 0) {
				break;
			}
			if (canRetry()) {
				hotWords = logic.fetchHotWords(requestType);
			}
		}
		// Once cancelled, no message is posted, so the listener receives neither callback.
		if (!cancelled) {
			if (hotWords == null) {
				dispatchResult(2, null);
			} else {
				dispatchResult(1, hotWords);
			}
		}
	}
	
	private void dispatchResult(int what, List list) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = list;
		handler.sendMessage(msg);
	}
	
	private boolean canRetry() {
		return true;
	}
	
	public void start() {
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
	}

	@Override
	public void run() {
		if (!cancelled) {
			loadHotWords(requestType);
		}
	}

    public abstract interface OnFetchHotWordsListener {
        public abstract void onFetchFail();

        public abstract void onFetchSuccess(List hotWords);
    }
}
