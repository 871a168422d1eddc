/*
 * Callback contract through which the list presenter delivers loaded stations to its fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;

import app.callback2.BaseCallback;

import java.util.List;

interface RadioFmListView extends BaseCallback {
    void onSuccess(List<FMContent> fmContents);
}
