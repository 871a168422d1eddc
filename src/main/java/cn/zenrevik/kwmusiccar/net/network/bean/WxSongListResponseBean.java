/*
 * Reads only the first song-list item: getILikeId returns its diss_id and getISourceInfo its
 * sourceInfo. With a null or empty list they return 0 and an empty string.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class WxSongListResponseBean extends BaseResponseBean {

    private List<SongListItemBean> data;

    public long getILikeId() {
        if (data != null && !data.isEmpty()) {
            return data.get(0).diss_id;
        }
        return 0;
    }

    public String getISourceInfo() {
        if (data != null && !data.isEmpty()) {
            return data.get(0).sourceInfo;
        }
        return "";
    }

    public void setData(List<SongListItemBean> data) {
        this.data = data;
    }
}
