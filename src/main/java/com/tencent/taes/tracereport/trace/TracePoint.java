/*
 * Holds one location fix: coordinates, motion, accuracy, satellite and timing fields. LOCDEFAULT
 * marks coordinates that are not yet set, and isValid tests that marker. clone copies every field
 * while holding the point's own monitor, so writers that synchronize on the same point cannot
 * leave the copy half-updated.
 */
package com.tencent.taes.tracereport.trace;

import java.io.Serializable;

class TracePoint implements Serializable, Cloneable {
    public static final int COORDINATE_TYPE_GCJ02 = 0x01;
    public static final int COORDINATE_TYPE_WGS84 = 0x02;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so it works
     * only as an exact marker compared with ==.
     */
    public static final double LOCDEFAULT = Double.MIN_VALUE;

    public static final int LOC_TYPE_UNKNOWN = 0;
    public static final int LOC_TYPE_NETWORK = 1;// 网络定位
    public static final int LOC_TYPE_SYSTEM = 2; // 系统定位
    public static final int LOC_TYPE_NMEA = 3;// GPS NMEA推送的定位

    public double longitude = LOCDEFAULT;// 经度 +东-西
    public double latitude = LOCDEFAULT; // 纬度 +北-南
    public double altitude;// 海拔
    public float bearing;  // 方向角
    public float speed;    // 速度
    public float accuracy; // 精度
    public float vdop;
    public float hdop;
    public float phonedir; // 手机朝向
    public int satellitesNum;
    public int locationError;
    public String locationReason;
    public int coorType;
    public long time;
    public long clienttime;
    public long gpstime;
    public String provider;
    public int fixmode;
    public int loctype; // 位置种类，比如是网络定位，还是GPS NMEA推送定位
    public String sid;
    public long since;

    /**
     * Valid once both coordinates differ from the marker. A point at 0.0, 0.0 counts as valid,
     * while one with only latitude set does not.
     */
    public boolean isValid() {
        return !(longitude == LOCDEFAULT || latitude == LOCDEFAULT);
    }

    @Override
    public String toString() {
        return String.format("[coortype:%1$d, longitude:%2$f, latitude:%3$f, altitude:%4$f, bearing:%5$.1f, speed:%6$.1f satnum:%7$d,gpstime:%8$d,clienttime:%9$d,sid:%10$s,vdop:%11$f,hdop:%12$f,phonedir:%13$f,loctype:%14$d,fixmode:%15$d,since:%16$d,since:%17$d,since:%18$s],"
                , coorType, longitude, latitude, altitude, bearing, speed, satellitesNum, gpstime, clienttime, sid, vdop, hdop, phonedir, loctype, fixmode, since, locationError, locationReason);
    }

    /**
     * Builds a new instance field by field instead of calling Object.clone. String fields end up
     * shared, which is harmless because strings are immutable.
     */
    @Override
    public TracePoint clone() {
        TracePoint tmp = new TracePoint();
        synchronized (this) {
            tmp.accuracy = accuracy;
            tmp.bearing = bearing;
            tmp.latitude = latitude;
            tmp.longitude = longitude;
            tmp.satellitesNum = satellitesNum;
            tmp.speed = speed;
            tmp.altitude = altitude;
            tmp.coorType = coorType;
            tmp.time = time;
            tmp.provider = provider;
            tmp.vdop = vdop;
            tmp.hdop = hdop;
            tmp.phonedir = phonedir;
            tmp.loctype = loctype;
            tmp.fixmode = fixmode;
            tmp.clienttime = clienttime;
            tmp.gpstime = gpstime;
            tmp.since = since;
            tmp.sid = sid;
            tmp.locationError = locationError;
            tmp.locationReason = locationReason;
        }
        return tmp;
    }
}
