/*
 * Mutable holder pairing a PlayInfo with an index and a total; the ints start at 0 and info at
 * null until set.
 */
package app.ui.item;

import playinfo.PlayInfo;

public class PagingState {

    private int index;
    private int total;
    private PlayInfo info;

    public int getIndex() {
        return index;
    }

    public PlayInfo getInfo() {
        return info;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setInfo(PlayInfo info) {
        this.info = info;
    }
}
