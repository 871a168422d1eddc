/*
 * Tab item for broadcasts that reuses TabBean's id and title and adds a string id constant plus a
 * toString showing both.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import android.support.annotation.NonNull;

import cn.zenrevik.kwmusiccar.net.network.bean.TabBean;

public class BroadcastTabBean extends TabBean {

    public static final String ID_LOCAL = "0";

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", id: " + getId() + ", title: " + getTitle();

    }
}
