/*
 * View contract through which the location presenter delivers the loaded locations.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;

import app.callback2.BaseCallback;

import java.util.List;

interface LocationView extends BaseCallback {
    void onSuccess(List<Location> locations);
}
