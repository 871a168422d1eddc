/*
 * Holds a reply listing AlbumBean items under the JSON key albumlist. offset and total are read by
 * their field names and stay 0 when absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.AlbumBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZalvoTorResponse extends BaseResponseBean {

    public List<AlbumBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumBean> albumList) {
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
     * The JSON key is all lowercase, so this rename is what fills the list; without it the list
     * stays null and getAlbumList returns null.
     */
    @SerializedName("albumlist")
    private List<AlbumBean> albumList;
    private int offset;
    private int total;

}
