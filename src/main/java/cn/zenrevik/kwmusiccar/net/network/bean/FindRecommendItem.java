/*
 * Holds one recommended entry parsed from JSON, where several values can arrive under two keys and
 * the getter picks one. id is preferred over docid, media_type over type, cover over image, and
 * item_type over subType. Each paired setter writes the preferred field, so a later get returns
 * the value that was set. The other fields are plain values with direct accessors.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FindRecommendItem {
    @Expose
    String id;
    @Expose
    String title;
    String desc;

    String type;
    String cover;
    String docid;
    String image;
    String from;
    int favor_status;

    private long  update_time;
    private String subType;
    /**
     * The JSON key subscribe_count is stored as a string, not a number.
     */
    @SerializedName("subscribe_count")
    private String listenNumber;
    String media_type;
    String item_type;
    @SerializedName("service_id")
    private String serviceId;

    String source_info;

    public String getListenNumber() {
        return listenNumber;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSubType() {
        // item_type wins unless it is null or empty. For example, item_type "" and subType "song"
        // return "song".
        return !TextUtils.isEmpty(item_type) ? item_type : subType;
    }

    public int getFavorStatus() {
        return favor_status;
    }

    public void setFavorStatus(int favor_status) {
        this.favor_status = favor_status;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public void setUpdateTime(long update_time) {
        this.update_time = update_time;
    }

    public String getDocid() {
        // A null or empty id falls back to docid. setDocid writes id, so after setDocid("a") this
        // returns "a".
        return TextUtils.isEmpty(id) ? docid : id;
    }

    public void setDocid(String docid) {
        this.id = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        // Only a null media_type falls back to type. An empty media_type is returned as is, unlike
        // in getSubType.
        return media_type == null ? type : media_type;
    }

    public void setType(String type) {
        // Both fields get the value, so getType returns it whichever branch it takes.
        this.media_type = type;
        this.type = type;
    }

    public String getImage() {
        // A non-null cover takes precedence. setImage writes cover, so the image field is left as
        // parsed.
        return cover == null ? image : cover;
    }

    public void setImage(String image) {
        this.cover = image;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSource_info() {
        return source_info;
    }
}
