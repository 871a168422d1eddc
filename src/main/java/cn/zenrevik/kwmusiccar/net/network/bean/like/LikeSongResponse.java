/*
 * Holds a page of liked songs: a count, a long list id, an offset, a total read from the JSON key
 * total, and the song list.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BeanUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeSongResponse extends BaseResponseBean {
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDiss_id() {
        return diss_id;
    }

    public void setDiss_id(long diss_id) {
        this.diss_id = diss_id;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Each call passes the stored list through BeanUtils.filterUnplayableMusic with true, so the
     * result can differ from what Gson or setSong_list stored. There is no getter that returns the
     * list as stored.
     */
    public List<BaseSongItemBean> getSong_list() {
        return BeanUtils.filterUnplayableMusic(song_list, true);
    }

    public void setSong_list(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    int count;

    long diss_id;
    int offset;
    List<BaseSongItemBean> song_list;
    /**
     * Maps the JSON key total onto totalCount, keeping it separate from count.
     */
    @SerializedName("total")
    int totalCount;
}
