/*
 * Handles the same signed recognition and wakeup broadcasts as SystemEventReceiver but accepts a
 * different sender package name in the fromPkgName extra. The order of steps is the same: check
 * the sender, reject an empty signature, recompute the signature from app id, event type and task
 * id and compare it, and only then read the event-specific extras. Recognition events go to
 * SpeechClientMgr.dispatchSystemSkill with a fixed trailing 0. Wakeup events go to
 * dispatchSystemWakeup. Other event types are dropped after verification.
 */
package com.tencent.wecarspeech.clientsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.utils.SignatureUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

public class WecarSystemEventReceiver extends BroadcastReceiver {

  /**
   * Uses the same tag text as SystemEventReceiver, so log lines from the two receivers cannot be
   * told apart by tag.
   */
  private static final String TAG = "SystemEventReceiver";

  /**
   * Matched with equals on the constant, so a null event type never selects this branch.
   */
  public static final String EVENT_TYPE_SR = "";
  public static final String EVENT_TYPE_WAKEUP = "wakeup";

  // Extra参数key值
  public static final String EVENT_TYPE = "eventType";
  /**
   * A missing task id is read as 0 and still goes into the signed string.
   */
  public static final String KEY_TASKID = "taskId";
  public static final String KEY_APPID = "appId";
  public static final String SIGNATURE = "signature";
  // 识别结果
  public static final String KEY_SEMANTIC = "semantic";
  public static final String KEY_DOMAIN = "domain";
  public static final String KEY_SKILL = "skill";
  // 唤醒
  public static final String KEY_SCENE_ID = "sceneId";
  public static final String KEY_WORD = "word";
  public static final String KEY_DOA_DIRECTION = "doaDirection";

  @Override
  public void onReceive(Context context, Intent intent) {
    String fromPkgName = intent.getStringExtra("fromPkgName");
    ClientLog.info(TAG, "receive from packageName = " + fromPkgName);
    // Only this exact package string passes; null fails equals and returns.
    if (!"com.tencent.wecar".equals(fromPkgName)) {
      return;
    }

    String eventType = intent.getStringExtra(EVENT_TYPE);
    long taskId = intent.getLongExtra(KEY_TASKID, 0);
    String appId = intent.getStringExtra(KEY_APPID);
    String signature = intent.getStringExtra(SIGNATURE);

    ClientLog.info(TAG, "onReceive eventType = " + eventType);
    ClientLog.info(TAG, "onReceive taskId = " + taskId);
    ClientLog.info(TAG, "onReceive appId = " + appId);
    ClientLog.info(TAG, "onReceive signature = " + signature);

    // Checking for empty first keeps the equals call below from running on null.
    if (TextUtils.isEmpty(signature)) {
      ClientLog.error(TAG, "signature verify failed,signature is empty");
      return;
    }

    // Inputs are joined with no separator and nulls become the text null, for example a1 + wakeup
    // + 7 gives a1wakeup7.
    String calcSign =
        SignatureUtils.sign(appId + eventType + taskId, "");
    ClientLog.info(TAG, "onReceive calSign = " + calcSign);

    // A mismatch ends handling before any extras are read or dispatched.
    if (!signature.equals(calcSign)) {
      ClientLog.error(TAG, "signature verify failed,invalid signature");
      return;
    }

    if (EVENT_TYPE_SR.equals(eventType)) {
      String semantic = intent.getStringExtra(KEY_SEMANTIC);
      String domain = intent.getStringExtra(KEY_DOMAIN);
      String skill = intent.getStringExtra(KEY_SKILL);
      // Direction defaults to 0 when the extra is absent.
      int doaDirection = intent.getIntExtra(KEY_DOA_DIRECTION, 0);

      ClientLog.info(TAG, "onReceive semantic = " + semantic);
      ClientLog.info(TAG, "onReceive domainStr = " + domain);
      ClientLog.info(TAG, "onReceive skillStr = " + skill);
      ClientLog.info(TAG, "onReceive doaDirection = " + doaDirection);
      // 执行识别
      SpeechClientMgr.getInstance().dispatchSystemSkill(appId, taskId, domain, skill, semantic,
          doaDirection, 0);
    } else if (EVENT_TYPE_WAKEUP.equals(eventType)) {
      String word = intent.getStringExtra(KEY_WORD);
      String sceneId = intent.getStringExtra(KEY_SCENE_ID);

      ClientLog.info(TAG, "onReceive word = " + word + " sceneId = " + sceneId);
      int doaDirection = intent.getIntExtra(KEY_DOA_DIRECTION, 0);
      // The scene id is passed before the word.
      SpeechClientMgr.getInstance().dispatchSystemWakeup(appId, taskId, sceneId, word,
          doaDirection);
    }
  }
}
