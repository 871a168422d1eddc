package cn.zenrevik.service.remote.kwplayer;

import app.caraudio.PeldeFenInfo;

import java.util.Arrays;

/**
 * Car effect settings on top of PeldeFenInfo. A new instance starts with rear volume 50, 360
 * surround and image enhance at 100, and both speaker compensation modes Normal.
 */
public class CarEffxParams extends PeldeFenInfo {

    /**
     * 后排音量默认值
     */
    public static final int REAR_VOLUME_DEFAULT = 50;
    // 10段均衡器
    public final int CAREFFX_EQ_BANDS = 10;
    /**
     * The array is sized from CAREFFX_EQ_BANDS, so it always starts with 10 gains, one per band,
     * all 0.
     */
    public int[] nEQBandsGain = new int[CAREFFX_EQ_BANDS];//10段均衡器增益
    public int	nSpeakerCount;//扬声器个数
    // 低频扬声器补偿类型
    public static final int kLFreqSpkCompMode_Normal = 0;		// 普通
    public static final int kLFreqSpkCompMode_Modified = 1;	// 改良
    public int nLFreqSpkCompMode = kLFreqSpkCompMode_Normal;
    // 高频扬声器补偿类型
    public static final int kHFreqSpkCompMode_Normal = 0;		// 普通
    public static final int kHFreqSpkCompMode_Modified = 1;	// 改良
    public int nHFreqSpkCompMode = kHFreqSpkCompMode_Normal;
    //Bass Gain 增益
    public int nBassGain;
    //清晰度
    public int nClarity;
    //360环绕
    public int n360Surround = 100;
    //声像增强
    public int nImageEnhance = 100;
    //后排音量
    public int nRearvolume = REAR_VOLUME_DEFAULT;

    @Override
    public String toString() {
        return "CarEffxParams{" +
                "CAREFFX_EQ_BANDS=" + CAREFFX_EQ_BANDS +
                ", nEQBandsGain=" + Arrays.toString(nEQBandsGain) +
                ", nSpeakerCount=" + nSpeakerCount +
                ", nLFreqSpkCompMode=" + nLFreqSpkCompMode +
                ", nHFreqSpkCompMode=" + nHFreqSpkCompMode +
                ", nBassGain=" + nBassGain +
                ", nClarity=" + nClarity +
                ", n360Surround=" + n360Surround +
                ", nImageEnhance=" + nImageEnhance +
                ", nRearvolume=" + nRearvolume +
                '}';
    }
}
