/*
 * Pairs a MusicList with a selected flag that starts false.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.base.bean.MusicList;

public class MusicListSelection {

    public MusicList musicList;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
