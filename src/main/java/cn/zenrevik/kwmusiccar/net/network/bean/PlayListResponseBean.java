/*
 * Page of songs with its total and offset, plus basic_info, from which the title, cover and
 * service id are read.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class PlayListResponseBean extends BaseResponseBean {
    BasicInfoBean basic_info;
    List<BaseSongItemBean> song_list;
    int total;
    int offset;

    /**
     * Takes the service id from basic_info when present and otherwise falls back to
     * BaseResponseBean's own value.
     */
    @Override
    public int getServiceId() {
        if (basic_info != null) {
            return basic_info.getService_id();
        }
        return super.getServiceId();
    }

    /**
     * Returns an empty string, not null, when basic_info is missing; getCover does the same.
     */
    public String getTitle() {
        if (basic_info != null) {
            return basic_info.getTitle();
        }
        return "";
    }

    public String getCover() {
        if (basic_info != null) {
            return basic_info.getCover();
        }
        return "";
    }

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    public List<BaseSongItemBean> getSongList() {
        return song_list;
    }

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }
}
