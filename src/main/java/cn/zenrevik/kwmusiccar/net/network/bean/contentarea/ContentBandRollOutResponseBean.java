/*
 * Models a content band roll-out reply: topic id and title, a source string, two logo URLs and a
 * list of ContentBandListInfo items, all filled by Gson. getReportInfo joins every item into one
 * report string. Each item can also build its own fragment, and copy the topic fields from its
 * parent response through setStatisticParams.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentBandRollOutResponseBean extends BaseResponseBean {


    @SerializedName("iqt_logo_url_black")
    private String iqtLogoUrlBlack;
    @SerializedName("iqt_logo_url_white")
    private String iqtLogoUrlWhite;
    /**
     * This field has no annotation, so Gson reads the list from the key content_list_info as
     * spelled.
     */
    private List<ContentBandListInfo> content_list_info;
    @SerializedName("source_info")
    private String sourceInfo;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("topic_title")
    private String topicTitle;

    public String getSourceInfo() {
        return sourceInfo;
    }

    public List<ContentBandListInfo> getContentListInfo() {
        return content_list_info;
    }

    /**
     * A null or empty list returns "" early, which also keeps lastIndexOf below from yielding -1
     * and making deleteCharAt throw. With two items the result is
     * "{content_index:1,...,content_name:A},{content_index:2,...,content_name:B}", and null fields
     * print as "null".
     */
    public String getReportInfo() {
        if (content_list_info == null || content_list_info.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ContentBandListInfo item :
                content_list_info) {
            builder.append("{");
            builder.append("content_index:");
            builder.append(item.serialNum);
            builder.append(",");
            builder.append("content_type:");
            builder.append(item.type);
            builder.append(",");
            builder.append("content_id:");
            builder.append(item.id);
            builder.append(",");
            builder.append("content_source_id:");
            builder.append(item.sourceInfo);
            builder.append(",");
            builder.append("content_name:");
            builder.append(item.title);
            builder.append("},");
        }
        // Removes only the comma left after the final "}", because lastIndexOf finds the last one.
        builder.deleteCharAt(builder.lastIndexOf(","));
        return builder.toString();
    }

    public static class ContentBandListInfo {
        @SerializedName("serial_num")
        public int serialNum;
        public String type;
        public String id;
        public String title;
        /**
         * This default stays when the JSON has no from key, because Gson uses the implicit no-arg
         * constructor and so runs field initializers.
         */
        public String from = "QQ音乐";
        public String cover;
        @SerializedName("source_info")
        public String sourceInfo = "";
        public int contentId;
        @SerializedName("logo_url_black")
        public String logoUrlBlack;
        @SerializedName("logo_url_white")
        public String logoUrlWhite;
        /**
         * These three fields have no annotation here and are filled by setStatisticParams from the
         * parent response.
         */
        public String topicId;
        public String topicTitle;
        public String topicSourceInfo;

        /**
         * Reads the parent's private fields directly, so rolloutTopicInfoRes must not be null.
         * contentId comes from the caller, not from the item JSON.
         */
        public void setStatisticParams(ContentBandRollOutResponseBean rolloutTopicInfoRes, int contentId) {
            this.topicSourceInfo = rolloutTopicInfoRes.sourceInfo;
            this.topicId = rolloutTopicInfoRes.topicId;
            this.topicTitle = rolloutTopicInfoRes.topicTitle;
            this.contentId = contentId;
        }

        /**
         * Uses the same key order as the parent's getReportInfo but covers one item with no
         * trailing comma, e.g.
         * "{content_index:3,content_type:x,content_id:7,content_source_id:s,content_name:t}".
         */
        public String getReportInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("content_index:");
            sb.append(serialNum);
            sb.append(",");
            sb.append("content_type:");
            sb.append(type);
            sb.append(",");
            sb.append("content_id:");
            sb.append(id);
            sb.append(",");
            sb.append("content_source_id:");
            sb.append(sourceInfo);
            sb.append(",");
            sb.append("content_name:");
            sb.append(title);
            sb.append("}");
            return sb.toString();
        }
    }
}
