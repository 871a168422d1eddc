/*
 * Event type for map and navigation signals: route selection, entering navigation, returning to
 * the main map, POI picks, low power, plate updates, map-button visibility and changes to the
 * favourites account. Like the other event types, it passes a long id and optional arguments to
 * TAESBaseEvent.
 */
package com.tencent.taes.local.event.map;

import com.tencent.taes.base.event.TAESBaseEvent;

public final class MapEvent extends TAESBaseEvent {

    public static final long ROUTE_PLAN_SELECT_NAVI = 86536660297L;      //地图中，算路完成点击导航选中路线

    public static final long ROUTE_PLAN_GO_NAVI = 86297072994L;      //路线规划进入导航

    public static final long GO_MAP_MAIN = 86310283738L; //播放对话后返回地图主界面前准备
    public static final long POI_DETAIL_GO_NAVI = 87702227657L;
    public static final long ASR_CALLBACK_POI_LIST_SELECT = 87385649196L;

    //电量低的消息通知
    public static final long LOW_POWER_NOTIFICATION = 87724167883L;
    public static final long SWITCH_TO_NAVI = 88011284385L;


    public static final long CAR_PLATE_UPDATE = 88642613238L;

    /**
     * HIDE_RANGEONMAP and SHOW_RANGEONMAP have separate ids, so showing and hiding are distinct
     * events rather than one event carrying a flag.
     */
    public static final long HIDE_RANGEONMAP = 89371786976L;//用于通知gaodeComponent隐藏右下角按钮

    public static final long SHOW_RANGEONMAP = 89364507367L;//用于通知gaodeComponent显示右下角按钮

    public static final long MAP_CREATED = 89814974298L;//地图入口地图加载成功

    public static final long QUIT_MULTI_ROUTE = 89849680805L;//多路线规划页跳转到导航，消除地图隐藏状态

    public static final long FAVORITE_ACCOUNT_CHANGE = 86076417675L;//收藏夹账号变更
    public MapEvent(long id, Object... args) {
        super(id, args);
    }
}
