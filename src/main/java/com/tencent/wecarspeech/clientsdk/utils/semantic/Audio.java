/*
 * Gson-mapped audio entry made of metadata, which holds a total length and a playback offset in
 * milliseconds, and a stream that holds a URL. SerializedName fixes the JSON keys, so renaming the
 * Java fields does not change the mapping, and @Keep keeps the classes for reflection.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Audio {

  /**
   * Stays null when the JSON has no metadata object; the same holds for the stream.
   */
  @SerializedName("metadata")
  private Metadata mMetadata;
  @SerializedName("stream")
  private Stream mStream;

  public Metadata getMetadata() {
    return mMetadata;
  }

  public Stream getStream() {
    return mStream;
  }

  public void setMetadata(Metadata metadata) {
    this.mMetadata = metadata;
  }

  public void setStream(Stream stream) {
    this.mStream = stream;
  }

  @Keep
  public static class Metadata {

    /**
     * Both ints stay 0 when their keys are absent, and a number outside the int range makes Gson
     * fail to parse.
     */
    @SerializedName("totalMilliseconds")
    private int mTotalMilliseconds;
    @SerializedName("offsetInMilliseconds")
    private int mOffsetInMilliseconds;

    public int getOffsetInMilliseconds() {
      return mOffsetInMilliseconds;
    }

    public int getTotalMilliseconds() {
      return mTotalMilliseconds;
    }

    public void setOffsetInMilliseconds(int offsetInMilliseconds) {
      this.mOffsetInMilliseconds = offsetInMilliseconds;
    }

    public void setTotalMilliseconds(int totalMilliseconds) {
      this.mTotalMilliseconds = totalMilliseconds;
    }
  }

  @Keep
  public static class Stream {

    /**
     * Kept as plain text; nothing here parses or checks the URL.
     */
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
      return mUrl;
    }

    public void setUrl(String url) {
      this.mUrl = url;
    }
  }
}
