/*
 * Gson-mapped list entry with a title, text content, an optional Audio and free-form selfData.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ListItem {

  @SerializedName("title")
  private String mTitle;
  @SerializedName("textContent")
  private String mTextContent;
  @SerializedName("audio")
  private Audio mAudio;
  /**
   * Declared as Object, so Gson fills it with generic types: a JSON object becomes a map, an array
   * a list and a number a Double.
   */
  @SerializedName("selfData")
  private Object selfData;

  public Audio getAudio() {
    return mAudio;
  }

  public Object getSelfData() {
    return selfData;
  }

  public String getTextContent() {
    return mTextContent;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setAudio(Audio audio) {
    this.mAudio = audio;
  }

  public void setSelfData(Object selfData) {
    this.selfData = selfData;
  }

  public void setTextContent(String textContent) {
    this.mTextContent = textContent;
  }

  public void setTitle(String title) {
    this.mTitle = title;
  }
}
