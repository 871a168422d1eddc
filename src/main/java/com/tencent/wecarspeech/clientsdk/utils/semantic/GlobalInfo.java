/*
 * Gson-mapped global playback settings: a play mode string and an optional background Audio, with
 * constants naming play mode values.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GlobalInfo {

  @SerializedName("playMode")
  private String mPlayMode;
  @SerializedName("backgroundAudio")
  private Audio mBackgroundAudio;

  /**
   * Named values for playMode; the field is not restricted to them.
   */
  public static final String SINGLE_CYCLE = "SINGLE_CYCLE";
  public static final String LIST = "LIST";
  public static final String LIST_CYCLE = "LIST_CYCLE";
  public static final String RANDOM = "RANDOM";

  public Audio getBackgroundAudio() {
    return mBackgroundAudio;
  }

  public String getPlayMode() {
    return mPlayMode;
  }

  public void setBackgroundAudio(Audio backgroundAudio) {
    this.mBackgroundAudio = backgroundAudio;
  }

  public void setPlayMode(String playMode) {
    this.mPlayMode = playMode;
  }
}
