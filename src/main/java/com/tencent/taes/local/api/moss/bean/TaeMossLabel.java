/*
 * Represents a label with an id, a name, a sort position and an app sort id. Its public fields map
 * to JSON keys through Gson's SerializedName, and it travels between processes as a Parcelable.
 * Identity is the id, while ordering is by sortId.
 */
package com.tencent.taes.local.api.moss.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaeMossLabel implements Parcelable, Comparable<TaeMossLabel> {

  @SerializedName("appSortId")
  public int appSortId;
  @SerializedName("id")
  public int id;
  @SerializedName("name")
  public String name;
  @SerializedName("sortId")
  public int sortId;

  public TaeMossLabel() {}

  /**
   * Equality uses id only, so labels with equal ids but different names or sort ids count as
   * equal. hashCode also uses id only, to match.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TaeMossLabel)) {
      return false;
    } else {
      TaeMossLabel label = (TaeMossLabel) obj;
      return id == label.id;
    }
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public String toString() {
    return "TaeMossLabel{" +
        "appSortId=" + appSortId +
        ", id=" + id +
        ", name='" + name + '\'' +
        ", sortId=" + sortId +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as id, appSortId, sortId, name, not in declaration order, and the Parcel
    // constructor must read them in this same sequence.
    dest.writeInt(this.id);
    dest.writeInt(this.appSortId);
    dest.writeInt(this.sortId);
    dest.writeString(this.name);
  }

  protected TaeMossLabel(Parcel in) {
    this.id = in.readInt();
    this.appSortId = in.readInt();
    this.sortId = in.readInt();
    this.name = in.readString();
  }

  public static final Creator<TaeMossLabel> CREATOR = new Creator<TaeMossLabel>() {
    @Override
    public TaeMossLabel createFromParcel(Parcel source) {
      return new TaeMossLabel(source);
    }

    @Override
    public TaeMossLabel[] newArray(int size) {
      return new TaeMossLabel[size];
    }
  };

  @Override
  public int compareTo(TaeMossLabel taeMossLabel) {
    // Sorts ascending by sortId: a label with sortId 3 against one with 5 gives -2, so it comes
    // first. Labels with equal sortId compare as 0 even when their ids differ.
    return this.sortId - taeMossLabel.sortId;
  }
}
