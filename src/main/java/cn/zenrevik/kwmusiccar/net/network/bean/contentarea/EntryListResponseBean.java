/*
 * Models an entry-list reply whose core_page_list_info array becomes EntryInfo items.
 * getReportString flattens those items into one comma-joined report string.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntryListResponseBean extends BaseResponseBean {

    @SerializedName("core_page_list_info")
    public List<EntryInfo> corePageListInfo;

    @SerializedName("source_info")
    public String sourceInfo;

    /**
     * Returns "" for a null or empty list. Otherwise it writes one
     * "{entry_index:N,entry_title:T,entry_page_id:P}" per item, so two items give
     * "{entry_index:1,...},{entry_index:2,...}" once deleteCharAt drops the final comma.
     */
    public String getReportString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (corePageListInfo == null || corePageListInfo.size() == 0) {
            return "";
        }
        for (EntryInfo item :
                corePageListInfo) {
            stringBuilder.append("{");
            stringBuilder.append("entry_index:");
            stringBuilder.append(item.serialNum);
            stringBuilder.append(",");
            stringBuilder.append("entry_title:");
            stringBuilder.append(item.title);
            stringBuilder.append(",");
            stringBuilder.append("entry_page_id:");
            stringBuilder.append(item.pageId);
            stringBuilder.append("},");
        }
        stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
        return stringBuilder.toString();
    }

    /**
     * Each entry holds a title, a page id, a source string, white and black cover URLs and a
     * serial number. All of them are mapped from snake_case JSON keys.
     */
    public static class EntryInfo {
        @SerializedName("source_info")
        public String sourceInfo;
        public String title;

        @SerializedName("page_id")
        public String pageId;

        @SerializedName("cover_white")
        public String coverWhite;

        @SerializedName("cover_black")
        public String coverBlack;

        @SerializedName("serial_num")
        public int serialNum;
    }
}
