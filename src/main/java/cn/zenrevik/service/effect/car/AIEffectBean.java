/*
 * Parcelable effect bean carrying one artist string, written after the int tag 4 so the shared
 * IEffectBean reader can recognise it.
 */
package cn.zenrevik.service.effect.car;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class AIEffectBean implements IEffectBean {

    private String artist;

    public AIEffectBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag goes first, but the Parcel constructor reads only the artist, so the tag must
        // already be consumed before that constructor runs.
        dest.writeInt(4);

        dest.writeString(artist);
    }

    public AIEffectBean(Parcel in) {
        artist = in.readString();
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AIEffectBean{" +
                "artist='" + artist + '\'' +
                '}';
    }
}
