/*
 * View contract for this screen, adding showMusics to deliver a loaded KwList of Music.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.IOnlineView;

interface FiveOneMusicsView extends IOnlineView {
    void showMusics(KwList<Music> musicKwList);
}
