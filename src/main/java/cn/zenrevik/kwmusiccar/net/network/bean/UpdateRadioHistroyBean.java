/*
 * Holds a list of radio history items, read and replaced as a whole through its getter and setter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class UpdateRadioHistroyBean {

    private List<UpdateRadioHistoryItemBean> list;

    public List<UpdateRadioHistoryItemBean> getList() {
        return list;
    }

    public void setList(List<UpdateRadioHistoryItemBean> list) {
        this.list = list;
    }
}
