/*
 * Describes one radio station item of type "radio": its listen and subscribe counts, a url and a
 * category id, all set through setters.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

public class RadioInfo extends BaseQukuItem {
    private int listenCount = 0; // 听过的次数
    private int rank2 = -1;
    private String url = null;
    private int subscribeCount = 0;
    private String extra = "";

    public RadioInfo() {
        super("radio");
    }

    public void setSubscribeCount(String subscribeCountStr) {
        // Reset to 0 first, so empty text leaves 0 instead of an earlier count.
        this.subscribeCount = 0;
        if (TextUtils.isEmpty(subscribeCountStr)) return;
        try {
            this.subscribeCount = StringUtils.parseIntOrZero(subscribeCountStr);
        } catch (Exception e) {
        }
    }

    public int getListenCount() {
        return listenCount;
    }

    /**
     * setListenCnt writes the same field from text.
     */
    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Category id of the station, the key of its music requests. */
    private int cid;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /** Listen count as the server sends it; non-numeric text gives 0. */
    public void setListenCnt(String listenCnt) {
        this.listenCount = cn.zenrevik.base.util.StringUtils.parseIntOrDefault(listenCnt, 0);
    }
}
