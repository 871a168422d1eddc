package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.LatLng;
import com.tencent.taes.local.api.map.struct.MapTappedInfo;

/**
 * Map手势操作监听接口类
 */
public interface IMapGestureListener {
    /**
     * title: 地图点击事件
     */
    interface OnMapClickListener {
        /**
         * desc: 地图被点击后的回调
         *
         * @param tappedInfo: 被点击地理信息
         */
        void onMapClick(MapTappedInfo tappedInfo);
    }

    /**
     * title: 地图长按事件
     */
    interface OnMapLongClickListener {
        /**
         * 地图长按的回调
         *
         * @param geoPoint
         */
        void onMapLongClick(LatLng geoPoint);
    }

    /**
     * title: 地图缩放监听
     * desc: 地图被缩放
     */
    interface OnMapZoomListener {

        /**
         * 对地图进行缩放
         */
        void onMapZoom();
    }

    /**
     * title:   地图双指操作事件
     */
    interface OnMapTwoPointerClickListener {

        /**
         * 双指操作
         */
        void onMapTwoPointerClick();
    }

    /**
     * title: 地图双指操作
     */
    interface OnMapTwoPointerMoveListener {

        /**
         * desc: 1、上下两指同时向上滑动或向下滑动
         * 2、左右两指由两侧向中间缩放
         */
        void onTwoPointerMoveVertical();


        /**
         * desc: 1、上下两指同时向左滑动或向右滑动
         * 2、左右两指由中央向两侧缩放
         */
        void onTwoPointerMoveHorizontal();

        /**
         * desc: 左右两指同时顺时针旋转或逆时针旋转
         */
        void onTwoPointerRotate();

        /**
         * desc: 1、左下右上两指对着
         * 2、左上右下两指对着
         */
        void onTwoPointerMoveAgainst();
    }

    /**
     * title: 地图双击事件
     * desc: 双击进行放大地图
     */
    interface OnMapDoubleClickListener {

        /**
         * desc: 地图双击
         */
        void onMapDoubleClick();
    }


    /**
     * title: 地图拖动相关事件
     * desc: 拖动地图
     */
    interface OnMapDragListener {
        /**
         * desc: 地图被拖动
         */
        void onMapMove();

        /**
         * desc: 地图被拖动开始
         */
        void onMapTouchStart(float nScreenX, float nScreenY);

        /**
         * desc: 地图被拖动结束
         */
        void onMapTouchEnd(float nScreenX, float nScreenY);
    }

    /**
     * title: 地图惯性滑动事件
     */
    interface OnMapFlingListener {

        /**
         * desc: 地图惯性滚动起始：Move->Fling
         */
        void onMapFlingStart();

        /**
         * desc: 地图惯性滚动结束：Fling->Idle
         */
        void onMapFlingEnd();

    }

    /**
     * title: 地图地球动画监听事件
     */
    interface OnScaleChangeListener {

        /**
         * @param centerLat 屏幕中线的经度
         * @param isReveal  缩放地图在 montage 粒度时，该标记为 true
         */
        void onScaleChange(double centerLat, int dflVectorScale, boolean isReveal);
    }
}
