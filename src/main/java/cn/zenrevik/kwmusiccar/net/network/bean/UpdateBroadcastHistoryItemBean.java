/*
 * Holds one broadcast history entry as five string fields, each with a plain getter and setter
 * that do no checks or conversion.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class UpdateBroadcastHistoryItemBean {

    private String album_id;
    private String cover;
    private String name;
    private String source_info;
    /**
     * The start time is a string here, unlike the long start_time in
     * UpdateMixedFlowMusicHistoryitemBean, so callers must format it before setting it.
     */
    private String start_time;

    public String getAlbum_id() {
        return album_id;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
