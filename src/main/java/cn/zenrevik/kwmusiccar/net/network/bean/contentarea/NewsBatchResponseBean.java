/*
 * Holds a news batch reply. Gson maps the JSON key newslist to a package-private list of
 * NewsItemBean, which the accessors read and replace, and the list stays null if the key is
 * absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.NewsItemBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsBatchResponseBean extends BaseResponseBean {

    @SerializedName("newslist")
    List<NewsItemBean> newsList;

    public List<NewsItemBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsItemBean> newsList) {
        this.newsList = newsList;
    }

}
