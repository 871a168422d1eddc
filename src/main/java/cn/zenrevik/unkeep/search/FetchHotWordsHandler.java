/*
 * Passes the runner's outcome to its listener: what 1 carries the word list as obj, what 2 reports
 * failure, and any message is dropped while no listener is set.
 */
package cn.zenrevik.unkeep.search;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class FetchHotWordsHandler extends Handler {
  @Override
  public void handleMessage(Message msg) {
    if (runner.listener == null) return;
    super.handleMessage(msg);
    switch (msg.what) {
      case 2: // 加载热词列表失败
        runner.listener.onHotWordsFailed();
        break;
      case 1: // 加载热词列表成功
        List<String> hotWords = (List<String>) msg.obj;
        runner.listener.onHotWordsFetched(hotWords);
        break;
      default:
        break;
    }
  }

  FetchHotWordsRunner runner;
}
