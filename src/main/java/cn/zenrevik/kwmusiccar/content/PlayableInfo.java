/*
 * Holds one song's identity, display data and two playability flags as plain fields. No method
 * validates or derives anything, so unset strings stay null and unset flags stay false.
 */
package cn.zenrevik.kwmusiccar.content;

public class PlayableInfo {
    private String id;
    private String song_name;
    private String singer_name;
    private String image;
    private boolean QQMusic_playable;
    private boolean user_playable;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public String getSong_name() {
        return song_name;
    }

    /**
     * Returns false until setQQMusic_playable is called, because a Java boolean field defaults to
     * false.
     */
    public boolean isQQMusicPlayable() {
        return QQMusic_playable;
    }

    public boolean isUserPlayable() {
        return user_playable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQQMusic_playable(boolean QQMusic_playable) {
        this.QQMusic_playable = QQMusic_playable;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setUser_playable(boolean user_playable) {
        this.user_playable = user_playable;
    }
}
