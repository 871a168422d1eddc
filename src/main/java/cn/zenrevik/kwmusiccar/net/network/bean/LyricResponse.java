/*
 * Lyrics response mapping song_id and song_lyric from JSON. songId has no getter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class LyricResponse extends BaseResponseBean {
    @SerializedName("song_id")
    private String songId;
    @SerializedName("song_lyric")
    private String songLyric;



    /**
     * Never returns null: a missing lyric gives an empty string, so callers need no null check.
     */
    public String getSongLyric() {
        if (songLyric != null) {
            return songLyric;
        }
        return "";
    }

}
