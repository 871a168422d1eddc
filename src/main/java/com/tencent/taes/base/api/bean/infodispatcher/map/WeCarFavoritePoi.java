/*
 * Extends WeCarPoi with a favoriteType field. Its expected values are the nested Type constants: 0
 * normal, 1 home, 2 company.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

/**
 * 设置家、公司信息
 */
public class WeCarFavoritePoi extends WeCarPoi {

    /**
     * @see Type
     */
    public int favoriteType;

    public interface Type {
        /**
         * 普通类型
         */
        int NORMAL = 0;

        /**
         * 自宅
         */
        int HOME = 1;

        /**
         * 公司
         */
        int COMPANY = 2;
    }
}
