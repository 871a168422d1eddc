/*
 * Describes a set of candidate routes. routeInfos lists the per-route summaries, currentRouteIndex
 * picks the entry in use, and start, via and end points frame the trip. Each RouteSummaryInfo
 * holds totals, a list of RouteItem guidance steps and a ZoomBound rectangle. The nested types are
 * plain holders whose public fields can be read directly or through getters and setters. None of
 * them override equals.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.ArrayList;
import java.util.List;

public class WeCarRouteInfoChanged extends WeCarBaseBean {

    /**
     * Nothing here ties this index to the size of routeInfos. With three routes the valid values
     * are 0 to 2, so readers must bounds-check before indexing.
     */
    public int currentRouteIndex; // This is index in  routeInfos list that current aus is using.

    /**
     * The list starts null because no constructor assigns it. A null list is distinct from an
     * empty one.
     */
    public List<RouteSummaryInfo> routeInfos;
    public WeCarRoutePoiNode startPoi;
    /**
     * The list is null by default, which differs from an empty list meaning no via points.
     */
    public List<WeCarRoutePoiNode> viaPois;
    public WeCarRoutePoiNode endPoi;

    /**
     * Summary of one candidate route. isSetData records whether its data has been filled in.
     */
    public static class RouteSummaryInfo {
        public ArrayList<String> keyRoadList;
        public int label;
        public int length;
        public int passTime;
        public String routeDetail;
        public ArrayList<RouteItem> routeItemList;
        public int tollFee;
        public int trafficLightCount;
        public ZoomBound zoomBound;
        /**
         * The constructor sets this to false. It changes only through setSetData or direct
         * assignment, and setting the other fields does not flip it.
         */
        public boolean isSetData;

        public RouteSummaryInfo() {
            this.isSetData = false;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this
         * summary.
         */
        public ArrayList<String> getKeyRoadList() {
            return keyRoadList;
        }

        public int getLabel() {
            return this.label;
        }

        public int getLength() {
            return this.length;
        }

        public int getPassTime() {
            return this.passTime;
        }

        public String getRouteDetail() {
            return this.routeDetail;
        }

        public ArrayList<RouteItem> getRouteItemList() {
            return this.routeItemList;
        }

        public int getTollFee() {
            return this.tollFee;
        }

        public int getTrafficLightCount() {
            return this.trafficLightCount;
        }

        public ZoomBound getZoomBound() {
            return this.zoomBound;
        }

        public boolean isSetData() {
            return this.isSetData;
        }

        public void setKeyRoadList(ArrayList<String> keyRoadList) {
            this.keyRoadList = keyRoadList;
        }

        public void setLabel(int label) {
            this.label = label;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setPassTime(int passTime) {
            this.passTime = passTime;
        }

        public void setRouteDetail(String routeDetail) {
            this.routeDetail = routeDetail;
        }

        public void setRouteItemList(ArrayList<RouteItem> routeItemList) {
            this.routeItemList = routeItemList;
        }

        /**
         * This is the only method here that updates the isSetData flag.
         */
        public void setSetData(boolean isSetData) {
            this.isSetData = isSetData;
        }

        public void setTollFee(int tollFee) {
            this.tollFee = tollFee;
        }

        public void setTrafficLightCount(int trafficLightCount) {
            this.trafficLightCount = trafficLightCount;
        }

        public void setZoomBound(ZoomBound zoomBound) {
            this.zoomBound = zoomBound;
        }
    }

    /**
     * One guidance step: turn kind, road name, guide text and length. It can only be built through
     * the four-argument constructor.
     */
    public static class RouteItem {

        public int turnKind;
        public String roadName;
        public String guideText;
        public int length;

        public RouteItem(int turnKind, String roadName, String guideText, int length) {
            this.turnKind = turnKind;
            this.roadName = roadName;
            this.guideText = guideText;
            this.length = length;
        }

        public String getGuideText() {
            return this.guideText;
        }

        public int getLength() {
            return this.length;
        }

        public String getRoadName() {
            return this.roadName;
        }

        public int getTurnKind() {
            return this.turnKind;
        }

        public void setGuideText(String guideText) {
            this.guideText = guideText;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public void setTurnKind(int turnKind) {
            this.turnKind = turnKind;
        }
    }

    /**
     * A rectangle of four doubles used as the route's zoom bound. The fields are declared bottom
     * first, but construction order differs.
     */
    public static class ZoomBound {
        public double bottom;
        public double left;
        public double right;
        public double top;

        /**
         * Arguments arrive as left, top, right, bottom, which is not the field declaration order.
         * For example, new ZoomBound(1, 2, 3, 4) sets left 1, top 2, right 3 and bottom 4.
         */
        public ZoomBound(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public double getBottom() {
            return this.bottom;
        }

        public double getLeft() {
            return this.left;
        }

        public double getRight() {
            return this.right;
        }

        public double getTop() {
            return this.top;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public void setRight(double right) {
            this.right = right;
        }

        public void setTop(double top) {
            this.top = top;
        }
    }

}
