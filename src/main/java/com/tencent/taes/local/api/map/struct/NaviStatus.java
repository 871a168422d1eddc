/*
 * Plain holder, not Parcelable, of three navigation codes: type (real or simulated), state and
 * mode. Each code is an int from its nested constant interface, and all three start at 0, which is
 * the Invalid value in every interface.
 */
package com.tencent.taes.local.api.map.struct;

public class NaviStatus {

    /**
     * The three interfaces reuse the same numbers; 1 means Real as a type and Navi as a state or
     * mode, so a value only has meaning together with its field.
     */
    public interface NaviType {
        /**
         * 无效
         */
        int Invalid = 0;
        /**
         * 真实导航
         */
        int Real = 1;
        /**
         * 模拟导航
         */
        int Simulate = 2;
    }

    public interface NaviState {
        /**
         * 无效
         */
        int Invalid = 0;
        /**
         * 导航中
         */
        int Navi = 1;
        /**
         * 导航选路中
         */
        int Operating = 2;
    }

    public interface NaviMode {
        /**
         * 无效（普通态）
         */
        int Invalid = 0;
        /**
         * 软件视角下的导航（作为地图的一种呈现形式）
         */
        int Navi = 1;
        /**
         * 巡航（静默探索终端周边路况，给用户反馈有限信息）
         */
        int Cruise = 2;
        /**
         * 通勤（独立于巡航和导航之外的一个模态，但两者可互相切事主功能，但需要人为干预）
         */
        int Commute = 3;
    }

    private int naviType = NaviType.Invalid;
    private int naviState = NaviState.Invalid;
    private int naviMode = NaviMode.Invalid;

    public int getNaviMode() {
        return naviMode;
    }

    public int getNaviState() {
        return naviState;
    }

    public int getNaviType() {
        return naviType;
    }

    /**
     * Setters store any int without checking it against the NaviMode, NaviState or NaviType
     * constants.
     */
    public void setNaviMode(int naviMode) {
        this.naviMode = naviMode;
    }

    public void setNaviState(int naviState) {
        this.naviState = naviState;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }
}
