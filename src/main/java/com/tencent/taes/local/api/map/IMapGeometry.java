package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.BaseOption;

import java.util.List;

/**
 * <pre>
 *     <p>
 *     desc   : 几何图形接口类
 *     </p>
 * </pre>
 */
public interface IMapGeometry {

    /**
     * 地图上添加几何图形点标记
     *
     * @param options 要添加的几何图形
     */
    void addGeometry(List<BaseOption> options);

    /**
     * 移除具体几何图形
     *
     * @param option
     * @return
     */
    boolean remove(BaseOption option);

    /**
     * 通过id移除具体几何图形
     *
     * @param index
     * @return
     */
    boolean remove(String index);

    /**
     * 删除地图图层
     *
     * @return 删除结果
     */
    boolean removeGeometry();

    /**
     * 更新具体几何图形，是根据index进行更新
     *
     * @param option
     * @return
     */
    boolean update(BaseOption option);

    /**
     * 移除所有的子marker
     */
    boolean clear();

    /**
     * 设置几何图形拾取监听接口
     *
     * @param geometryListener
     * @return
     */
    boolean setGeometryListener(IMapGeometryListener geometryListener);

    /**
     * 设置图层的优先级
     *
     * @param level
     * @return
     */
    boolean setPriority(int level);

    /**
     * 设置对应图层的缩放范围
     *
     * @param minLevel
     * @param maxLevel
     * @return
     */
    boolean setScaleLevelRange(int minLevel, int maxLevel);

    /**
     * 显示/隐藏
     *
     * @return
     */
    boolean show(boolean isShow);
}
