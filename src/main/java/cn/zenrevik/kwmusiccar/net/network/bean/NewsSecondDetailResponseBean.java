/*
 * Response holding a news list; getNewslist returns the parsed list itself, or null if the key was
 * absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class NewsSecondDetailResponseBean extends BaseResponseBean {

    List<NewsItemBean> newslist;


    public List<NewsItemBean> getNewslist() {
        return newslist;
    }


}
