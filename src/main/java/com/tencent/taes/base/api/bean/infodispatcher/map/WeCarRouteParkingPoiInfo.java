/*
 * Carries parking details for a route point on top of the fields inherited from WeCarRoutePoiNode,
 * exposed as public fields and through getters and setters that read and write them directly.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

public class WeCarRouteParkingPoiInfo extends WeCarRoutePoiNode {
    public String parkingPrice;
    /**
     * Both numeric fields start at -1, so a reader sees -1 until a setter or direct assignment
     * supplies a value.
     */
    public int parkingType = -1;
    public int remainParkingSpaces = -1;
    public String richInfo;

    public WeCarRouteParkingPoiInfo() {
    }

    public String getParkingPrice() {
        return parkingPrice;
    }

    public int getParkingType() {
        return parkingType;
    }

    public int getRemainParkingSpaces() {
        return remainParkingSpaces;
    }

    public void setParkingPrice(String parkingPrice) {
        this.parkingPrice = parkingPrice;
    }

    public void setParkingType(int parkingType) {
        this.parkingType = parkingType;
    }

    public void setRemainParkingSpaces(int remainParkingSpaces) {
        this.remainParkingSpaces = remainParkingSpaces;
    }
}
