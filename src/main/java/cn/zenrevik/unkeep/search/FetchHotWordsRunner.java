/*
 * Gets hot words away from the calling thread, trying the cache first and then up to two network
 * requests. It reports the outcome through a Handler built with the runner, so the listener runs
 * on the looper of the thread that created it.
 */
package cn.zenrevik.unkeep.search;

import android.os.Message;

import java.util.List;

public class FetchHotWordsRunner implements Runnable {
  @Override
  public void run() {
    if (!cancelled) doFetch(type);
  }

  private void doFetch(int type) {
    final FetchHotWords fetch = new FetchHotWords();

    // 首先读取缓存文件
    List<String> hotWords = fetch.loadCachedHotWords();

    // 如果缓存不可用，就要到网络上请求，这里请求2次
    int times = 2;
    while (hotWords == null) {
      // times goes 2, 1, 0, so at most two requests are made, and the loop stops as soon as one
      // returns a list.
      if (times-- == 0) break;
      if (canRequest()) {
        hotWords = fetch.requestHotWords(type);
      }
    }

    // Cancelling during the requests means no message is sent, so the listener hears neither
    // success nor failure.
    if (cancelled) return;

    if (hotWords == null) {
      sendResult(2, null);
    } else {
      sendResult(1, hotWords);
    }
  }

  private boolean canRequest() {
    return true;
  }

  private void sendResult(int result, List<String> hotWords) {
    Message msg = handler.obtainMessage();
    msg.what = result;
    msg.obj = hotWords;
    handler.sendMessage(msg);
  }

  public interface OnFetchHotWordsListener {
    /**
     * 热词获取成功
     */
    void onHotWordsFetched(List<String> words);

    //
    // 热词获取失败
    //
    void onHotWordsFailed();
  }

  private FetchHotWordsHandler handler = new FetchHotWordsHandler();
  {
    handler.runner = this;
  }
  public volatile boolean cancelled = false;
  OnFetchHotWordsListener listener;
  public volatile int type;
}
