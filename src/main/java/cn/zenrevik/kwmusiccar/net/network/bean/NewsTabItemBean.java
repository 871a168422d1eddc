/*
 * One news tab item with its source, cover, page marker and news list; Gson can fill it, or its
 * setters can fill it field by field.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsTabItemBean {

    String from;
    @Expose
    String source_info;
    List<NewsItemBean> newslist;
    String page;
    @Expose
    @SerializedName(value = "title")
    String name;
    String cover;
    String tabTitle;

    public String getFrom() {
        return from;
    }

    public String getSource_info() {
        return source_info;
    }

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    public String getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Joins tab title and name with a dash, so tabTitle Sports and name Headlines give
     * Sports-Headlines; a null part prints as null.
     */
    public String getItemId() {
        return tabTitle + "-" + name;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setNewslist(List<NewsItemBean> newslist) {
        this.newslist = newslist;

    }

    public void setPage(String page) {
        this.page = page;
    }
}
