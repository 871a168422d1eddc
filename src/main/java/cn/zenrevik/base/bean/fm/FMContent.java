/*
 * Carries one FM channel and the program on it as plain fields that are filled through setters,
 * and toString lists them for logs. A second group of accessors reads and writes the same fields
 * under other names. Id, content id and channel key all map to channelId; the category, location
 * and program keys map to their Id fields; flow and play url map to url; image url maps to pic.
 * Only channelImageUrl is extra state, and its getter falls back to pic while it is null. Because
 * the names share storage, a write through one of them changes what every other name returns.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * Implements Serializable, so every field, channelImageUrl included, goes into the serialized
 * form, and any field added later must be serializable or transient.
 */
public class FMContent implements Serializable {
    private int listenerCount;
    private String hz;
    private String programName;
    private int locationId;
    private String name;
    private String pic;
    private int programCompere;
    private int categoryId;
    private String url;
    private int programId;
    private String channelId;

    public FMContent() {

    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getHz() {
        return hz;
    }

    public int getListenerCount() {
        return listenerCount;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public int getProgramCompere() {
        return programCompere;
    }

    public int getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(int programCompere) {
        this.programCompere = programCompere;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Covers only the fields declared above, so channelImageUrl does not appear in the printed
        // text.
        return "FMContent{" +
                "listenerCount=" + listenerCount +
                ", hz='" + hz + '\'' +
                ", programName='" + programName + '\'' +
                ", locationId=" + locationId +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", programCompere=" + programCompere +
                ", categoryId=" + categoryId +
                ", url='" + url + '\'' +
                ", programId=" + programId +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    // ---- Names of the FM database and the players ----

    private String channelImageUrl;

    /** The content's id; the channel id. */
    public String getId() {
        return channelId;
    }

    public String getContentId() {
        return channelId;
    }

    public String getChannelKey() {
        return channelId;
    }

    /**
     * Writes channelId, so getChannelId, getId and getContentId all return the new key afterwards.
     */
    public void setChannelKey(String channelKey) {
        this.channelId = channelKey;
    }

    public int getCategoryKey() {
        return categoryId;
    }

    /**
     * Writes categoryId, the field getCategoryId reads, and the same holds for the location and
     * program key setters below.
     */
    public void setCategoryKey(int categoryKey) {
        this.categoryId = categoryKey;
    }

    public int getLocationKey() {
        return locationId;
    }

    public void setLocationKey(int locationKey) {
        this.locationId = locationKey;
    }

    public int getProgramKey() {
        return programId;
    }

    public void setProgramKey(int programKey) {
        this.programId = programKey;
    }

    /** The stream url of the channel. */
    public String getFlowUrl() {
        return url;
    }

    /**
     * Writes url, the same field getUrl and getPlayUrl read.
     */
    public void setFlowUrl(String flowUrl) {
        this.url = flowUrl;
    }

    public String getPlayUrl() {
        return url;
    }

    public String getImageUrl() {
        return pic;
    }

    /** The channel's own picture; the content picture when none is set. */
    public String getChannelImageUrl() {
        // Only null falls back: an empty string set as channelImageUrl is returned as it is and
        // hides pic. Example: with channelImageUrl null and pic "a.jpg" the result is "a.jpg".
        return channelImageUrl != null ? channelImageUrl : pic;
    }

    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }
}
