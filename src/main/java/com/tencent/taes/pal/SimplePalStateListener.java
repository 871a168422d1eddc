/*
 * Gives a ConnectionListener whose three callbacks do nothing, so a subclass overrides only the
 * events it needs, plus a helper that turns a PAL error code into a Chinese description.
 */
package com.tencent.taes.pal;

import android.support.annotation.Keep;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;

/**
 * 简单实现PALServiceManager.ConnectionListener，主要是对异常码转中文描述
 */
@Keep
public class SimplePalStateListener implements PALServiceManager.ConnectionListener {

  @Override
  public void onConnected(PlatformSupportInfo info) {

  }

  @Override
  public void onDisconnected() {

  }

  @Override
  public void onError(int error) {

  }

  /**
   * Codes 1 to 4 are the same cases PALInitHelper logs by name; any other value falls to the
   * unknown-error text.
   */
  public String getErrorMsg(int error) {
    String errorString;
    switch (error) {
      case 1: {
        errorString = "适配端的版本无法兼容（PAL适配APK版本错误）";
        break;
      }

      case 2: {
        errorString = "适配端内部发生错误（PAL适配APK异常）";
        break;
      }

      case 3: {
        errorString = "绑定服务异常（机器中没有PAL适配APK）";
        break;
      }

      case 4: {
        errorString = "绑定服务返回错误（PAL适配APK无法关联启动）";
        break;
      }

      default:
        errorString = "未知错误（PAL适配的未知错误）";
    }
    return errorString;
  }

}
