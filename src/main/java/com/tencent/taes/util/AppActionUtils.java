package com.tencent.taes.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Checks the format of user-action names only. Nothing is recorded or sent, and extra is ignored.
 */
public class AppActionUtils {

  private static final String TAG = "AppActionUtils";
  /**
   * 校验用户行为action。
   * <p>
   * action需遵循[`业务`]_[`模块`]_[`方案号`]的格式，不符合时输出错误日志。
   *
   * @param action 用户行为
   */
  public static void userAction(String action) {
    userAction(action, null);
  }

  /**
   * 校验用户行为action。
   * <p>
   * action需遵循[`业务`]_[`模块`]_[`方案号`]的格式，不符合时输出错误日志。
   *
   * @param action 用户行为
   * @param extra  扩展参数map
   */
  public static void userAction(String action, HashMap<String, String> extra) {
    // A null or empty action, or one with other than three parts, is logged as an error. For
    // example "a_b_c" passes and "a_b" fails. Trailing empty parts are dropped by split, so "a_b_"
    // counts as two parts and fails.
    if (!TextUtils.isEmpty(action)) {
      String[] acts = action.split("_");
      if (acts.length == 3) {
        return;
      }
    }
    Log.e(TAG,"userAction action = " + action + " fail!");
  }
}
