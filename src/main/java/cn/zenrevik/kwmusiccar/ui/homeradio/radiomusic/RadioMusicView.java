/*
 * View contract through which the music radio presenter delivers a nonempty radio list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

interface RadioMusicView extends IOnlineView {
    void showRadios(List<RadioInfo> result);
}
