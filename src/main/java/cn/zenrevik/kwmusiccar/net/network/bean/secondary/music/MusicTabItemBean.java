/*
 * One entry in a music tab list, filled by Gson and read through getters; several JSON keys differ
 * from the Java names and are renamed through SerializedName.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 音乐--二级页 不同tab中 不同UI样式内容
 */

public class MusicTabItemBean {
    private String cover;
    /**
     * Expose matters only for a Gson built to exclude unexposed fields; in that mode title and id
     * alone would be read or written, leaving every other field null.
     */
    @Expose
    private String title;
    @Expose
    private String id;
    private String page;
    /**
     * The JSON subscribe_count arrives as text and stays a String, so display code formats or
     * parses it itself.
     */
    @SerializedName("subscribe_count")
    private String listenNumber;
    private String from;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("item_type")
    private String subType;
    @SerializedName("service_id")
    private String serviceId;
    /**
     * Keeps its JSON name and has a getter but no setter, so only deserialization fills it.
     */
    private String source_info;
    /**
     * Has no annotation, so Gson maps it from a key literally named tabTitle if present;
     * setTabTitle can also set it.
     */
    private String tabTitle;


    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getListenNumber() {
        return listenNumber;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPage() {
        return page;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getSubType() {
        return subType;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
