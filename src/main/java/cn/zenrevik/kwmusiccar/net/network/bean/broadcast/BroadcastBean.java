/*
 * Gson model of one broadcast station. SerializedName maps snake_case JSON keys such as play_url
 * and large_cover_url onto camelCase fields, and play_url becomes a nested PlayUrl whose four
 * stream URLs can be checked with isEmptyUrl. Getters and setters pass values through unchanged,
 * and toString adds only id and name.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastBean {

    /**
     * Expose on id and name has an effect only when Gson is built to honor it; then these two
     * fields are the only ones read or written.
     */
    @Expose
    private int id;
    @Expose
    private String name;
    /**
     * from, fm and the Expose fields carry no SerializedName, so they bind to JSON keys spelled
     * exactly like the field names.
     */
    private String from;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    @SerializedName("large_cover_url")
    private String coverLarge;
    @SerializedName("small_cover_url")
    private String coverSmall;
    @SerializedName("source_info")
    private String sourceInfo;
    /**
     * A primitive int, so it stays 0 when the JSON has no playing_program_id key.
     */
    @SerializedName("playing_program_id")
    private int playingProgramId;
    private String fm;
    @SerializedName("updated_at")
    private long updateAt;
    @SerializedName("play_count")
    private long playCount;

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public String getFm() {
        return fm;
    }

    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPlayCount() {
        return playCount;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public int getPlayingProgramId() {
        return playingProgramId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayUrl(PlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayingProgramId(int playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Keeps the class-and-hash text from super and adds id and name; the result is never null,
     * which the NonNull mark states.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", id: " + id + ", name: " + name;
    }
}
