/*
 * View contract through which the location presenter delivers the fetched FM location list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

interface RadioFmLocationView extends IOnlineView {
    void showLocations(List<Location> locations);
}
