package cn.zenrevik.mod.radio;

import cn.zenrevik.unkeep.base.bean.BytesResult;

/**
 * Every method blocks on network I/O, so call it off the main thread; a null result means the
 * request failed or its arguments were rejected.
 */
public interface IRadioAccessor {
    /**
     * 同步请求获取分类电台
     * @param cat 电台分类
     */
    public BytesResult synRequestChannelsByType(String cat);

    /**
     * 同步请求主页电台列表
     */
    public BytesResult synRequestMainPageChannels();

    /**
     * 同步请求频道信息
     * @param fids 频道fid
     */
    public BytesResult synRequestRadioInfos(int[] fids);

    /**
     * 同步请求频道听众数
     * @param fids 频道fid
     */
    public BytesResult synRequestRadioListenersCount(int[] fids);

    /**
     * 同步请求电台音乐
     * @param fids 频道fid
     * @param size 获取电台音乐的数量
     */
    public BytesResult synRequestRadioMusics(int[] fids, int size);

    /**
     * 同步上传播放操作
     * @param fid  电台fid
     * @param mid  音乐mid
     * @param mtaste 操作
     */
    public BytesResult synReportOperation(int fid, long mid, int mtaste);

    /**
     * 同步上传用户离开电台
     * @param fid 电台fid
     */
    public BytesResult synReportLeaveChannel(int fid);
}
