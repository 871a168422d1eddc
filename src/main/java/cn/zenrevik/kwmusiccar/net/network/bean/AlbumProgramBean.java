/*
 * One program (show) inside an album, filled from JSON by field name. The nested ProgramUrl holds
 * up to three stream addresses, and getPlay_url reduces them to a single string, so callers never
 * handle the nested type. Most other members are plain accessors. Album cover and title have
 * getters but no setters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

/**
 * 专辑的单品节目
 */

public class AlbumProgramBean {

    String album_cover;
    String album_title;
    String h5_url;
    int hearout;
    int id;
    long lastPosition;
    String mixedflow_id;
    String mixedflow_title;
    int offset;
    ProgramUrl play_url;
    long show_create_timestamp;
    String show_desc;
    int show_duration;
    String show_id;
    String show_name;
    int show_sequence;
    String source_info;

    /**
     * A package-private inner class, so only code in this package can build the argument that
     * setPlay_url needs.
     */
    class ProgramUrl {
        String high;
        String medium;
        String small;
        /**
         * Returns the first non-empty address in the order high, medium, small. TextUtils.isEmpty
         * treats null and "" alike. For example, high null, medium "" and small set returns small.
         * If all three are empty, it returns "".
         */
        String getUrl(){
            if(!TextUtils.isEmpty(high)){
                return high;
            }
            if(!TextUtils.isEmpty(medium)){
                return medium;
            }
            if(!TextUtils.isEmpty(small)){
                return small;
            }
            return "";
        }
    }

    public String getAlbumCover() {
        return album_cover;
    }

    public String getAlbumTitle() {
        return album_title;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getHearout() {
        return hearout;
    }

    public int getId() {
        return id;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    /**
     * The mixed_ getter and setter read and write the mixedflow_ fields.
     */
    public String getMixed_id() {
        return mixedflow_id;
    }

    public String getMixed_title() {
        return mixedflow_title;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Never returns null. A missing play_url and one with no usable address both give "", so
     * callers should test for an empty string, not for null.
     */
    public String getPlay_url() {
        return play_url != null ? play_url.getUrl() : "";
    }

    public long getShow_create_timestamp() {
        return show_create_timestamp;
    }

    public String getShow_desc() {
        return show_desc;
    }

    public int getShow_duration() {
        return show_duration;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public int getShow_sequence() {
        return show_sequence;
    }

    public String getSource_info() {
        return source_info;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setHearout(int hearout) {
        this.hearout = hearout;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setMixed_id(String mixedflow_id) {
        this.mixedflow_id = mixedflow_id;
    }

    public void setMixed_title(String mixedflow_title) {
        this.mixedflow_title = mixedflow_title;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlay_url(ProgramUrl play_url) {
        this.play_url = play_url;
    }

    public void setShow_create_timestamp(long show_create_timestamp) {
        this.show_create_timestamp = show_create_timestamp;
    }

    public void setShow_desc(String show_desc) {
        this.show_desc = show_desc;
    }

    public void setShow_duration(int show_duration) {
        this.show_duration = show_duration;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setShow_sequence(int show_sequence) {
        this.show_sequence = show_sequence;
    }
}
