/*
 * Plain in-process callback that receives a POI id and an address string.
 */
package com.tencent.taes.remote.api.search.listener;

public interface PoiSearchByRoadListener {

    void onResult(String poiId, String address);

}
