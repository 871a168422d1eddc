/*
 * Holds a page of liked song lists. Gson maps albumlist to LikeSongListItemBean items, while
 * offset and total are read by field name and stay 0 when missing.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeSongListResponse extends BaseResponseBean {

    private int offset;

    public List<LikeSongListItemBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<LikeSongListItemBean> albumList) {
        this.albumList = albumList;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Only the list is renamed; changing this key string would leave getAlbumList returning null.
     */
    @SerializedName("albumlist")
    private List<LikeSongListItemBean> albumList;
    private int total;

}
