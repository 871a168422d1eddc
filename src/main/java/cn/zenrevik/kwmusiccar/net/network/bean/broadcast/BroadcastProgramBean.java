/*
 * Gson model of one scheduled program on a radio station, with start and end times kept as text
 * and the streams in a nested PlayUrl. source_info, radio_id and end_time bind to JSON keys
 * spelled like the field names, and start_time and play_url are mapped by SerializedName.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastProgramBean {


    @Expose
    private int id;
    @Expose
    private String name;

    private String source_info;

    private int radio_id;

    private String end_time;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    @SerializedName("start_time")
    private String startTime;

    public String getEndTime() {
        // A program ending at midnight arrives as "00:00"; a start of "22:00" with that end is
        // returned as ending at "23:59". The rewrite is stored back into the field, so every later
        // read or serialization also sees "23:59".
        if ("00:00".equals(end_time)) {
            end_time = "23:59";
        }

        return end_time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public int getRadioId() {
        return radio_id;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setRadioId(int radio_id) {
        this.radio_id = radio_id;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }


    public void setStartTime(String start_time) {
        this.startTime = start_time;
    }

}
