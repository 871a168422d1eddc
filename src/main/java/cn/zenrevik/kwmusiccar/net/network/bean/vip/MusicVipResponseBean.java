/*
 * Carries the super green VIP flag with its start and end times, which Gson fills from the
 * super_green_vip_* keys, on top of the fields of BaseResponseBean. isVipExpire derives expiry
 * from the end time alone, and toString appends these three fields to the parent's text.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.vip;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 描述音乐vip的响应内容
 */
public class MusicVipResponseBean extends BaseResponseBean {

    /**
     * 是否是超级绿钻vip
     */
    @SerializedName("super_green_vip_flag")
    private boolean isGreenDiamond;
    /**
     * 超级绿钻开始时间
     */
    @SerializedName("super_green_vip_start_time")
    private long startTime;
    /**
     * 超级绿钻结束时间
     */
    @SerializedName("super_green_vip_end_time")
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    /**
     * 判断vip是否过期
     *
     * @return vip过期返回true，反之返回false
     */
    public boolean isVipExpire() {
        // endTime is multiplied by 1000 before the comparison with currentTimeMillis, so it is
        // treated as seconds. An endTime of 0 or less never counts as expired; for example endTime
        // 1000 becomes 1,000,000 ms, which is long past, so the result is true.
        return getEndTime() > 0 && getEndTime() * 1000 < System.currentTimeMillis();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGreenDiamond(boolean isGreenDiamond) {
        this.isGreenDiamond = isGreenDiamond;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    @Override
    public String toString() {
        return super.toString() + "{" + "isGreenDiamond=" + isGreenDiamond + ", tartTime=" + startTime + ", endTime=" + endTime + '}';
    }
}
