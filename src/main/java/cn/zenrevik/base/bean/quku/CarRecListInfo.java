/*
 * Holds one recommended song list tab for car mode: its name, type, update time, sort index, play
 * count and ids. Values go in only through setters, and setType and setCarType both write carType.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

// 车载推荐歌单信息
public class CarRecListInfo implements Serializable {
    private String carName; // 车载Tab表名
    /**
     * Deprecated, yet setPlayCount still writes it.
     */
    @Deprecated
    private int playCount; // 该歌单播放次数
    @Deprecated
    private int carType; // 车载Tab表类型
    private long updateTime; // 车载Tab表更新时间
    private int sortIndex; // 该Tab的SortIndex
    private int id;
    private String info;
    private int recId;
    private long sourceId;

    public void setId(int id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Writes the same carType field as setCarType.
     */
    public void setType(int type) {
        this.carType = type;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Keeps the tab's sort position exactly as it is passed in.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
