/*
 * Holds a recommendation response extended with from, logo URL and title strings, which Gson fills
 * from JSON. The remaining fields come from RecommendResponseBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.RecommendResponseBean;

import com.google.gson.annotations.SerializedName;

public class ContentAreaResponseBean extends RecommendResponseBean {

    private String from;

    /**
     * The JSON key logo_url maps to logUrl, so the field can be renamed only if this annotation is
     * kept.
     */
    @SerializedName("logo_url")
    private String logUrl;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

}
