package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.LayerItemOption;

import java.util.List;

/**
 * <pre>
 *     <p>
 *     desc   : 地图或者导航上的图层接口类
 *     </p>
 * </pre>
 */
public interface IMapLayer {

    /**
     * 地图上添加图层点标记
     *
     * @param option 要添加的图层元素
     */
    void addLayerItem(List<LayerItemOption> option);

    /**
     * 删除mapLayer对象
     *
     * @return 删除结果
     */
    boolean remove();

    /**
     * 更新具体的mapLayer中的具体数据
     *
     * @param item
     * @return
     */
    boolean update(LayerItemOption item);

    /**
     * 删除具体的 mapLayer 中的 mapLayerItem
     *
     * @param item
     * @return
     */
    boolean remove(LayerItemOption item);

    /**
     * 移除所有的子marker
     */
    boolean clear();

    /**
     * 设置层点击代理
     *
     * @param delegate
     * @return
     */
    boolean setMapLayerListener(IMapLayerListener delegate);

    /**
     * 设置对应图层的优先级
     *
     * @param level
     * @return
     */
    boolean setPriority(int level);

    /**
     * 设置对应图层的缩放范围
     *
     * @return
     */
    boolean setScaleLevelRange(int minLevel, int maxLevel);

    /**
     * 设置对应图层的显示/隐藏
     *
     * @return
     */
    boolean show(boolean isShow);
}
