/*
 * Parcelable key event from a cabin input source, holding source, action, key code and down and
 * event times. Values are set once by a constructor and exposed only through getters.
 * writeToParcel and the private Parcel constructor must keep the same field order so that a
 * parceled event reads back unchanged.
 */
package com.tencent.tai.pal.input;

import android.os.Parcel;
import android.os.Parcelable;

public class CabinKeyEvent
  implements Parcelable
{

  /**
   * The deprecated actions are package-private, so outside this package only ACTION_DOWN and
   * ACTION_UP are visible.
   */
  @Deprecated
  static final int ACTION_CLICK = 4;
  public static final int ACTION_DOWN = 1;
  @Deprecated
  static final int ACTION_LONG_PRESS = 3;
  public static final int ACTION_UP = 2;
  /**
   * The Creator is raw-typed, so createFromParcel and newArray return Object; they delegate to the
   * typed fromParcel and arrayOf.
   */
  public static final Parcelable.Creator<CabinKeyEvent> CREATOR = new Parcelable.Creator()
  {
    public CabinKeyEvent fromParcel(Parcel parcel)
    {
      return new CabinKeyEvent(parcel);
    }

    public Object createFromParcel(Parcel parcel)
    {
      return fromParcel(parcel);
    }

    public Object[] newArray(int size)
    {
      return arrayOf(size);
    }

    public CabinKeyEvent[] arrayOf(int size)
    {
      // Negative sizes are clamped: arrayOf(-2) returns an empty array instead of throwing
      // NegativeArraySizeException.
      return new CabinKeyEvent[Math.max(size, 0)];
    }
  };
  public static final int KEY_CODE_ASSISTANT = 7;
  public static final int KEY_CODE_ASSISTANT_EXIT = 11;
  public static final int KEY_CODE_CENTER = 5;
  public static final int KEY_CODE_DOWN = 2;
  public static final int KEY_CODE_LEFT = 3;
  public static final int KEY_CODE_MEDIA_FAST_FORWARD = 13;
  public static final int KEY_CODE_MEDIA_NEXT = 9;
  public static final int KEY_CODE_MEDIA_PREVIOUS = 8;
  public static final int KEY_CODE_MEDIA_REWIND = 12;
  public static final int KEY_CODE_MESSAGING = 6;
  public static final int KEY_CODE_MESSAGING_EXIT = 10;
  public static final int KEY_CODE_RIGHT = 4;
  public static final int KEY_CODE_UNKNOWN = 0;
  public static final int KEY_CODE_UP = 1;
  public static final int SOURCE_BLUETOOTH_CONTROLLER = 2;
  public static final int SOURCE_STEERING_WHEEL = 1;
  private int mAction;
  private long mDownTime;
  private long mEventTime;
  private int mKeyCode;
  private int mSource;

  public int getAction()
  {
    return this.mAction;
  }

  public long getDownTime()
  {
    return this.mDownTime;
  }

  public long getEventTime()
  {
    return this.mEventTime;
  }

  public int getKeyCode()
  {
    return this.mKeyCode;
  }

  public int getSource()
  {
    return this.mSource;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString() {
    return "CabinKeyEvent{src=" + this.mSource + ", act=" + this.mAction + ", code=" + this.mKeyCode + ", downTime=" + this.mDownTime + ", eventTime=" + this.mEventTime + "}";
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // The order is source, action and keyCode as ints, then downTime and eventTime as longs. The
    // Parcel constructor reads in exactly this order, so changing one side without the other
    // shifts every field.
    parcel.writeInt(this.mSource);
    parcel.writeInt(this.mAction);
    parcel.writeInt(this.mKeyCode);
    parcel.writeLong(this.mDownTime);
    parcel.writeLong(this.mEventTime);
  }

  public CabinKeyEvent(int source, int action, int keyCode, long downTime, long eventTime)
  {
    this.mSource = source;
    this.mAction = action;
    this.mKeyCode = keyCode;
    this.mDownTime = downTime;
    this.mEventTime = eventTime;
  }

  private CabinKeyEvent(Parcel parcel)
  {
    this.mSource = parcel.readInt();
    this.mAction = parcel.readInt();
    this.mKeyCode = parcel.readInt();
    this.mDownTime = parcel.readLong();
    this.mEventTime = parcel.readLong();
  }
}
