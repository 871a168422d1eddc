/*
 * Identifies one music history entry to delete by music_id, with title and artist alongside. It is
 * the element type of the data list in DelMusicHistoryRequestBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DelMusicHistoryItemBean {

    private String music_id;
    private String title;
    private String artist;


    public String getArtist() {
        return artist;
    }

    public String getMusicId() {
        return music_id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setMusicId(String music_id) {
        this.music_id = music_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
