/*
 * Defines the string keys under which scene data is passed, grouped into power and navigation
 * information, plus the integer codes for the navigation mode. Members of these interfaces are
 * implicitly public static final constants.
 */
package com.tencent.taes.util;

public interface SceneDataKey {

    String WECAR_APP_STATE_INFO = "weCarAppStateInfo";
    String WECAR_ON_CREATE = "weCarOnCreate";

    /**
     * 能源信息
     */
    interface PowerInfo {
        String REMAIN_POWER = "power";                          // 剩余电量
        String POWER_LEVEL = "powerLevel";                // 剩余能量级别（-1无效，初始值）
        String POWER_TYPE = "powerType";                        // 能源类型（0:电 1:油 2:氢燃料）
        String REMAIN_POWERPERCENTAGE = "powerPercentage";      // 剩余百分比（-1无效，初始值）
        String ESTIMATED_MILEAGE = "estimatedMileage";           // 估算续航里程（-1无效，-2不适用，初始值）
    }

    /**
     * Keys for navigation progress; times are in seconds and distances in meters, as the field
     * comments state.
     */
    interface NaviInfo {
        String ETA = "eta";                                      // 到达预计时分
        String ETA_REMAIN_TIME = "remainCourseTime";             // 剩余时长（秒）
        String ETA_REMAIN_DIS = "remainCourseDis";               // 剩余距离（米）
        String ETA_FULL_TIME = "fullCourseTime";                 // 总时长（秒）
        String ETA_FULL_DIS = "fullCourseDis";                   // 总距离（米）
        String YAW_EVENT_TYPE = "yawEventType";                  // 偏航类型 eTES_NaviFollowEventAgainPath：路径重学习; eTES_NaviFollowEventReroute：重算路; eTES_NaviFollowEventSameRoad：已在路线上
        /**
         * The value under this key is one of the NaviModeType codes below.
         */
        String NAVI_MODE = "naviMode";                           // 当前导航态， NaviModeType
        /**
         * This key and the next carry the high and low 32-bit halves of one road ID, so a reader
         * needs both to rebuild the full 64-bit value.
         */
        String LINK_High_ID = "linkHighId";                      // 当前道路的高32位ID
        String LINK_LOW_ID = "linkLowId";                        // 当前道路的低32位ID
        String LINK_EXTEND = "linkExtend";                       // 当前道路的扩展

        /**
         * 导航态类型定义
         */
        interface NaviModeType {
            int INVALID = -1;          // 无效
            int RealNAVI = 1;          // 真实导航
            int SimulateNavi = 2;      //  模拟导航
            int CRUISE = 3;            //  巡航
            int COMMUTE = 4;           //  通勤导航
        }
    }


}
