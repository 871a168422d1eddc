/*
 * Holds the basic description of a content item, filled by Gson: title, tags, cover, description,
 * counts, subscription and favorite status, and play time. It exposes getters, plus a single
 * setter for the source info.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class BasicInfoBean {
    String id;
    String title;
    String tags;
    String cover;
    String desc;
    String from;
    long update_time;
    int sub_num;
    int listen_num;
    int service_id;
    String item_type;
    /**
     * The only field renamed from its JSON key: source_info maps onto sourceInfo, which also has
     * the bean's only setter.
     */
    @SerializedName("source_info")
    String sourceInfo;

    int favor_status;
    int subscribe_status;
    int subscribe_count;
    /**
     * Read through getContentPlayTime, whose camelCase name differs from the underscore-style
     * getters of the other fields.
     */
    long content_play_time;

    public long getContentPlayTime() {
        return content_play_time;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getItem_type() {
        return item_type;
    }

    public int getListen_num() {
        return listen_num;
    }

    public int getService_id() {
        return service_id;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public int getSub_num() {
        return sub_num;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }

    public int getSubscribe_status() {
        return subscribe_status;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
