package cn.zenrevik.service.kwplayer.codec;

/**
 * Common contract for the native decoders; positions are in milliseconds and load returns a handle
 * or a negative failure code.
 */
public interface IDecoder {

    int getBitrate();

    /**
     * 通道数
     * 
     * @return
     */
    int getChannelNum();

    /**
     * 当前播放点，单位ms
     */
    int getCurrentPosition();

    /**
     * 总时长
     */
    int getDuration();

    /**
     * 格式数组
     */
    String[] getFormats();

    /**
     * 每一帧采样点个数
     */
    int getSamplePerFrame();

    /**
     * 采样率
     * 
     * @return
     */
    int getSamplerate();

    /**
     * 是否已经结束(是播放完了，不是文件圈定读完了)
     */
    boolean isFinished();

    /**
     * 是否释放完成
     */
    boolean isReleased();

    /**
     * 加载文件
     * 
     * @param path
     * @return 如果成功返回句柄，否则返回失败代码
     */
    int load(String path);

    /**
     * 读取采样点
     */
    int readSamples(float[] samples);

    /**
     * 读取采样点
     */
    int readSamples(short[] samples);

    /**
     * 释放资源，通常在停止和上一首下一首时调用
     */
    void release();

    /**
     * 跳到到某个时间点，单位ms
     */
    void seekTo(int milsecond);

}
