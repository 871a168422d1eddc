/*
 * Holds a map search request: a type code, keyword, skip flag, semantic string and an extra
 * Bundle, and passes it between processes as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order (type, keyword, skip flag, semantic, bundle) and
 * must stay aligned.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SearchOption implements Parcelable {
  private int mType;// 搜索类型，0：关键词搜，1：周边搜
  private String mKeyword;// 关键词
  private boolean mSkipMode;// 车机不用熟悉，非凡透明传
  private String mSemantic;// 车机不用熟悉，非凡透明传
  private Bundle mExtBundle;

  public int getType() {
    return this.mType;
  }

  public String getKeyword() {
    return this.mKeyword;
  }

  public boolean isSkipMode() {
    return this.mSkipMode;
  }

  public String getSemantic() {
    return this.mSemantic;
  }

  public Bundle getExtBundle() {
    return this.mExtBundle;
  }

  public void setExtBundle(Bundle extBundle) {
    this.mExtBundle = extBundle;
  }

  public void setKeyword(String keyword) {
    this.mKeyword = keyword;
  }

  public void setSemantic(String semantic) {
    this.mSemantic = semantic;
  }

  public void setSkipMode(boolean skipMode) {
    this.mSkipMode = skipMode;
  }

  public void setType(int type) {
    this.mType = type;
  }

  /**
   * Android rebuilds SearchOption instances through this CREATOR and the protected Parcel
   * constructor.
   */
  public static final Creator<SearchOption> CREATOR = new Creator<SearchOption>() {
    @Override
    public SearchOption createFromParcel(Parcel source) {
      return new SearchOption(source);
    }

    @Override
    public SearchOption[] newArray(int size) {
      return new SearchOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.mType);
    dest.writeString(this.mKeyword);
    // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any nonzero
    // byte as true.
    dest.writeByte(mSkipMode ? (byte) 1: (byte) 0);
    dest.writeString(this.mSemantic);
    dest.writeBundle(this.mExtBundle);
  }

  protected SearchOption(Parcel in) {
    this.mType = in.readInt();
    this.mKeyword = in.readString();
    this.mSkipMode = in.readByte() != 0;
    this.mSemantic = in.readString();
    // The extras Bundle is read last, matching its place as the final field written.
    this.mExtBundle = in.readBundle();
  }
}
