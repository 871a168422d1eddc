/*
 * View contract through which the sublist presenter delivers a non-empty FM item list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;

import app.callback2.BaseCallback;

import java.util.List;

interface SublistView extends BaseCallback {
    void onSuccess(List<FMContent> results);
}
