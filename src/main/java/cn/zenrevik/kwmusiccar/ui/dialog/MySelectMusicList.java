/*
 * Pairs a MusicList with a selection flag so a list screen can mark which lists are chosen.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.base.bean.MusicList;

public class MySelectMusicList {
    private boolean selected;
    public MusicList musicList;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
