package cn.zenrevik.service.remote.kwplayer;

/**
 * 频谱回调
 */
public interface Spectrum {
    // 设置是否接收FFT数据
    public void setFFTDataEnableReceive(boolean receiveStatus);
    
    /**
     * 频谱回调
     * @param fftRealValue double数组 实数
     * @param fftImaginaryValue double数组 虚数
     */
    void onFFXData(double[] fftRealValue, double[] fftImaginaryValue);
}
