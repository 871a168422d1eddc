/*
 * Holds the four stream URLs of a broadcast, two aac and two ts variants, which Gson fills from
 * keys spelled like the field names.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import android.text.TextUtils;

public class PlayUrl {


    private String aac24;
    private String aac64;
    private String ts24;
    private String ts64;

    public String getAac24() {
        return aac24;
    }

    public String getAac64() {
        return aac64;
    }

    public String getTs24() {
        return ts24;
    }

    public String getTs64() {
        return ts64;
    }

    /**
     * True only when every one of the four URLs is null or empty; a single non-empty URL, say ts64
     * alone, makes it false.
     */
    public boolean isEmptyUrl() {
        return TextUtils.isEmpty(aac24) && TextUtils.isEmpty(aac64) &&
                TextUtils.isEmpty(ts24) && TextUtils.isEmpty(ts64);
    }

    public void setAac24(String aac24) {
        this.aac24 = aac24;
    }

    public void setAac64(String aac64) {
        this.aac64 = aac64;
    }

    public void setTs24(String ts24) {
        this.ts24 = ts24;
    }

    public void setTs64(String ts64) {
        this.ts64 = ts64;
    }
}
