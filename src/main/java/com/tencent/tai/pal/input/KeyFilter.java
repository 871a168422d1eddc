/*
 * Parcelable list of key codes used as a whitelist, where match reports whether a code was added.
 * Duplicates are kept in insertion order, and the list travels through a Parcel as a generic list.
 */
package com.tencent.tai.pal.input;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KeyFilter
  implements Parcelable
{
  public static final Parcelable.Creator<KeyFilter> CREATOR = new Parcelable.Creator()
  {
    public KeyFilter fromParcel(Parcel parcel)
    {
      return new KeyFilter(parcel);
    }

    public Object createFromParcel(Parcel parcel)
    {
      return fromParcel(parcel);
    }

    public Object[] newArray(int size)
    {
      return arrayOf(size);
    }

    public KeyFilter[] arrayOf(int size)
    {
      // Unlike CabinKeyEvent's creator, the size is not clamped, so a negative size throws
      // NegativeArraySizeException.
      return new KeyFilter[size];
    }
  };
  private List<Integer> mBindingKeys;

  public KeyFilter()
  {
    this.mBindingKeys = new ArrayList();
  }

  public void addFilter(int keyCode)
  {
    this.mBindingKeys.add(Integer.valueOf(keyCode));
  }

  public void addFilter(List<Integer> keyCodes)
  {
    if (keyCodes != null)
    {
    	for (Integer k : keyCodes){
    		// Each element is unboxed to int, so a null element in keyCodes throws
    		// NullPointerException; a null list itself is ignored.
    		addFilter(k);
    	}
    }
  }

  public int describeContents()
  {
    return 0;
  }

  public List<Integer> getBindingKeys()
  {
    // Returns the internal list itself, so changes by the caller alter what match sees.
    return this.mBindingKeys;
  }

  public boolean match(int keyCode)
  {
    return this.mBindingKeys.contains(Integer.valueOf(keyCode));
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeList(this.mBindingKeys);
  }

  protected KeyFilter(Parcel parcel)
  {
    // Rebuilds the list that writeToParcel wrote with writeList, using Integer's class loader for
    // the elements.
    this.mBindingKeys = parcel.readArrayList(Integer.class.getClassLoader());
  }
}
