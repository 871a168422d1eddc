/*
 * Identifies one broadcast history entry to delete by its album_id alone.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DelBroadcastHistoryItemBean {

    private String album_id;


    public String getAlbumId() {
        return album_id;
    }


    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }

}
