package app.bean;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * Holds a Music list and a boxed Boolean enabled flag, which stays null, neither true nor false,
 * until set.
 */
public final class MusicListHolder {
    private List<? extends Music> musics;

    private Boolean enabled;

    public final void setEnabled(Boolean bool) {
        this.enabled = bool;
    }

    public final void setMusics(List<? extends Music> list) {
        this.musics = list;
    }
}
