/*
 * Gson-mapped control block for semantic results. It holds a version, content type, orientation,
 * audio console, a background image flag and two speak settings, and it keeps every one of them as
 * a string. TYPE_AUDIO and TYPE_TEXT are the named values for the type field, compared against
 * getType by callers.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ControlInfo {

  @SerializedName("version")
  private String mVersion;
  @SerializedName("type")
  private String mType;
  @SerializedName("orientation")
  private String mOrientation;
  @SerializedName("audioConsole")
  private String mAudioConsole;
  /**
   * Held as a string rather than a boolean, so callers compare text; a missing key reads as null.
   */
  @SerializedName("backgroundImageValid")
  private String mBackgroundImageValid;
  @SerializedName("textSpeak")
  private String mTextSpeak;
  @SerializedName("titleSpeak")
  private String mTitleSpeak;

  /**
   * Nothing in this class limits the type to these two values; Gson stores whatever text arrives.
   */
  public static final String TYPE_AUDIO = "AUDIO";
  public static final String TYPE_TEXT = "TEXT";
  public String getVersion() {
    return mVersion;
  }

  public String getType() {
    return mType;
  }

  public String getOrientation() {
    return mOrientation;
  }

  public String getAudioConsole() {
    return mAudioConsole;
  }

  public String getBackgroundImageValid() {
    return mBackgroundImageValid;
  }

  public String getTextSpeak() {
    return mTextSpeak;
  }

  public String getTitleSpeak() {
    return mTitleSpeak;
  }

  public void setVersion(String version) {
    this.mVersion = version;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public void setOrientation(String orientation) {
    this.mOrientation = orientation;
  }

  public void setAudioConsole(String audioConsole) {
    this.mAudioConsole = audioConsole;
  }

  public void setBackgroundImageValid(String backgroundImageValid) {
    this.mBackgroundImageValid = backgroundImageValid;
  }

  public void setTextSpeak(String textSpeak) {
    this.mTextSpeak = textSpeak;
  }

  public void setTitleSpeak(String titleSpeak) {
    this.mTitleSpeak = titleSpeak;
  }
}
