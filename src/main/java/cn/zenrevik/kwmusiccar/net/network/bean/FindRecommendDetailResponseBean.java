/*
 * Response for a recommendation detail. It can carry basic info, a song list, a news list and an
 * album, plus a total count.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class FindRecommendDetailResponseBean extends BaseResponseBean {

    int total;
    BasicInfoBean basic_info;
    List<BaseSongItemBean> songlist;
    List<NewsItemBean> newslist;
    AlbumSearchBean album;

    public AlbumSearchBean getAlbum() {
        return album;
    }

    public BasicInfoBean getBasicinfo() {
        return basic_info;
    }

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    /**
     * Returns what BeanUtils.filterUnplayableMusic makes of the stored list, not the list itself.
     * The result need not be the object given to setSonglist, and the filter runs again on every
     * call.
     */
    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public int getTotal() {
        return total;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }

    public void setNewslist(List<NewsItemBean> newslist) {
        this.newslist = newslist;
    }

    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
}
