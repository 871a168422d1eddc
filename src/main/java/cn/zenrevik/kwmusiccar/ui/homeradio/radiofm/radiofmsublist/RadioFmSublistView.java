/*
 * View contract through which the sublist presenter delivers a nonempty FM station list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

interface RadioFmSublistView extends IOnlineView {
    void showFmList(List<FMContent> result);
}
