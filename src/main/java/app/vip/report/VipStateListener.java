package app.vip.report;

import cn.zenrevik.service.PlayDelegate;

/**
 * Callbacks for player start and error.
 */
public interface VipStateListener {

  /**
   * 播放器开始播放回调
   */
  void onStart();

  /**
   * 播放器出错回调
   *
   * @param reason 错误原因
   */
  void onError(PlayDelegate.ErrorCode reason);
}
