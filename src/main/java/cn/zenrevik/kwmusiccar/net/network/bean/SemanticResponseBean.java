/*
 * Response to a semantic query that carries songs, news or an album together with reply text, a
 * type, a match code, paging and display flags, and a current index. The song list can be read in
 * three ways: filtered by BeanUtils with its default rule, filtered with the flag set to true, or
 * raw. News items are converted through BeanUtils on every read.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class SemanticResponseBean extends BaseResponseBean {


    private List<BaseSongItemBean> songlist;

    private List<NewsItemBean> newslist;

    private AlbumSearchBean album;

    private String reply;

    private String type;

    private int matchCode;

    /**
     * Starts as true, so a response without this key still reports that more results exist.
     */
    boolean has_more = true;
    /**
     * 为1时展示搜索结果页
     */
    private int display_search_page;
    private int nowIndex;

    public AlbumSearchBean getAlbum() {
        return album;
    }

    public int getMatchCode() {
        return matchCode;
    }

    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }

    public int getNowIndex() {
        return nowIndex;
    }


    /**
     * Passes true to the BeanUtils filter, whereas getSongList uses the one-argument filter and
     * getUnFilterSongList returns the raw list.
     */
    public List<BaseSongItemBean> getOriginSongList() {
        return BeanUtils.filterUnplayableMusic(songlist, true);
    }

    public String getReply() {
        return reply;
    }



    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public String getType() {
        return type;
    }

    public List<BaseSongItemBean> getUnFilterSongList() {
        return songlist;
    }



    public boolean hasMore() {
        return has_more;
    }

    /**
     * True only when display_search_page is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isShowSearch() {
        return display_search_page == 1;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }

    public void setDisplay_search_page(int display_search_page) {
        this.display_search_page = display_search_page;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setMatchCode(int matchCode) {
        this.matchCode = matchCode;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * The only setter for songlist, despite the underscored name.
     */
    public void setSong_list(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints only the song list, so the other fields do not appear in logs built from this.
     */
    @Override
    public String toString() {
        return "list : " + songlist;
    }


}
