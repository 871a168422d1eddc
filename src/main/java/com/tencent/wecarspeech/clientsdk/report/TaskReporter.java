/*
 * Builds one usage report for a speech task and hands it to the client's reportAction under a
 * fixed action name. Callers get an instance from create, chain keyValue and the time and result
 * setters in any order, then call report. report writes the fixed fields into the same map after
 * the custom pairs, so a custom key such as task_id is overwritten by the fixed value.
 */
package com.tencent.wecarspeech.clientsdk.report;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TaskReporter {

  private static final String ACTION = "speech_use_20483";

  private long mTaskId = 0;
  private long mLoadStartTime = 0;
  private long mLoadEndTime = 0;
  private long mLoadTotalTime = 0;
  private String mResultCode = "";
  private String mResultMsg = "";
  /**
   * One map shared by keyValue and report; each call to report writes into it again, so a repeated
   * report resends earlier custom pairs.
   */
  private Map<String, String> mMap;
  /**
   * Supplies the app id, name and package at report time and receives the finished map; report
   * calls it directly, so it must be non-null by then.
   */
  private ISpeechClient mSpeechClient;

  private TaskReporter(long taskId, ISpeechClient client) {
    mMap = new HashMap<>();
    mTaskId = taskId;
    mSpeechClient = client;
  }

  public static TaskReporter create(long taskId, ISpeechClient client) {
    return new TaskReporter(taskId, client);
  }

  public TaskReporter keyValue(String key, String value) {
    // Null or empty keys are skipped, while a null value is stored because HashMap allows it.
    if (!TextUtils.isEmpty(key)) {
      mMap.put(key, value);
    }

    return this;
  }

  public TaskReporter loadEndTime(long LoadEndTime) {
    mLoadEndTime = LoadEndTime;
    return this;
  }

  public TaskReporter loadStartTime(long LoadStartTime) {
    mLoadStartTime = LoadStartTime;
    return this;
  }

  public void report() {
    // Fixed fields go in after custom pairs and overwrite same-named ones; String.valueOf turns a
    // null result code or message set through the setters into the text null.
    mMap.put("task_id", String.valueOf(mTaskId));
    mMap.put("loading_start_time", String.valueOf(mLoadStartTime));
    mMap.put("loading_finish_time", String.valueOf(mLoadEndTime));
    mMap.put("loading_total_time", String.valueOf(mLoadTotalTime));
    mMap.put("app_id", String.valueOf(mSpeechClient.getAppId()));
    mMap.put("app_name", String.valueOf(mSpeechClient.getAppName()));
    mMap.put("app_package_name", String.valueOf(mSpeechClient.getPkgName()));
    mMap.put("result_code", String.valueOf(mResultCode));
    mMap.put("result_msg", String.valueOf(mResultMsg));
    mSpeechClient.reportAction(ACTION, mMap);
  }

  public TaskReporter resultCode(String resultCode) {
    this.mResultCode = resultCode;
    return this;
  }

  public TaskReporter resultMsg(String resultMsg) {
    this.mResultMsg = resultMsg;
    return this;
  }
}
