/*
 * Holds a list of album history items, read and replaced as a whole through its getter and setter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class UpdateAlbumHistroyBean {

    private List<UpdateAlbumHistoryItemBean> list;

    public List<UpdateAlbumHistoryItemBean> getList() {
        return list;
    }

    public void setList(List<UpdateAlbumHistoryItemBean> list) {
        this.list = list;
    }
}
