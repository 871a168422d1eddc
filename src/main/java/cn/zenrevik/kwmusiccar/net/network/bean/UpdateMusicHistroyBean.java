/*
 * Holds a list of music history items, read and replaced as a whole through its getter and setter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class UpdateMusicHistroyBean {

    private List<UpdateMusicHistoryItemBean> list;

    public List<UpdateMusicHistoryItemBean> getList() {
        return list;
    }

    public void setList(List<UpdateMusicHistoryItemBean> list) {
        this.list = list;
    }
}
