/*
 * Read-only response describing where playback last stopped: chapter offset and uid, index,
 * resource id and name, and progress, plus offset and total. There are only getters, so all values
 * come from deserialization; missing keys leave 0 or null.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class LastPlayInfoResponseBean extends BaseResponseBean {

    int last_play_chapter_offset;
    int last_play_chapter_uid;
    /*第几条*/
    int last_play_index;
    /*播放id*/
    String last_play_res_id;
    String last_play_res_name;
    /*播放进度*/
    long last_play_res_progress;

    int offset;
    int total;

    public int getLast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public int getLast_play_chapter_uid() {
        return last_play_chapter_uid;
    }

    public int getLast_play_index() {
        return last_play_index;
    }

    public String getLast_play_res_id() {
        return last_play_res_id;
    }

    public String getLast_play_res_name() {
        return last_play_res_name;
    }

    public long getLast_play_res_progress() {
        return last_play_res_progress;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
