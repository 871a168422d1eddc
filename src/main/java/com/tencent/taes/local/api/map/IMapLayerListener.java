package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.LayerItemOption;

/**
 * <pre>
 *     <p>
 *     desc   : 地图图层监听接口
 *     </p>
 * </pre>
 */
public interface IMapLayerListener {
    /**
     * 点击返回的item，可根据itemTag或者position来判断是哪一个
     */
    void onMapLayerClick(LayerItemOption layerItemOption);
}
