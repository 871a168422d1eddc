package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.BaseOption;

/**
 * <pre>
 *     <p>
 *     desc   : 几何图形监听接口类
 *     </p>
 * </pre>
 */
public interface IMapGeometryListener {
    /**
     * title:  几何图形点击事件
     */
    void onMapGeometryClick(BaseOption option);
}
