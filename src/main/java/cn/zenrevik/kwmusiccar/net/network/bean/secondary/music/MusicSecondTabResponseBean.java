/*
 * Paged response for one music tab: Gson fills list from the JSON key itemlist, while offset and
 * total are kept as received for the caller to page with.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点击音乐--二级页 不同tab返回不同UI样式
 */

public class MusicSecondTabResponseBean extends BaseResponseBean{
    @SerializedName("itemlist")
    private List<MusicTabItemBean> list;//不同UI样式内容

    /**
     * Both stay 0 when the JSON omits them, since Gson leaves absent primitive fields at their
     * defaults.
     */
    private int offset;
    private int total;

    public List<MusicTabItemBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<MusicTabItemBean> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
