/*
 * Maps the locally detected type from AepHelper to a name, a display label and a sample rate.
 * There are three tiers: the five multichannel types, STEREO, and everything else. It is an
 * eagerly created singleton, and each call reads the type again, so results follow changes to it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.quku.ZpgaType;
import cn.zenrevik.mod.startup.AepHelper;

public class ZpgaConfig2 {

    private ZpgaConfig2() {
    }

    public static ZpgaConfig2 getInstance() {
        return INSTANCE;
    }

    private static final ZpgaConfig2 INSTANCE = new ZpgaConfig2();

    public String getZpgaName() {
        ZpgaType type = AepHelper.INSTANCE.getLocalZpgaType();
        if (isMultichannel(type)) {
            // 多声道
            return "zpga714";
        } else if (type == ZpgaType.STEREO) {
            // ZPGA201
            return "zpga201";
        } else {
            // ZPGA501
            return "zpga501";
        }
    }

    public String getZpgaLabel() {
        ZpgaType type = AepHelper.INSTANCE.getLocalZpgaType();
        if (isMultichannel(type)) {
            // 多声道
            return "ZPGA714";
        } else if (type == ZpgaType.STEREO) {
            // ZPGA201
            return "ZPGA201";
        } else {
            // ZPGA501
            return "ZPGA501";
        }
    }

    public int getSampleRate() {
        ZpgaType type = AepHelper.INSTANCE.getLocalZpgaType();
        // Any type other than the multichannel ones and STEREO, including null, takes the 20501
        // branch.
        if (isMultichannel(type)) {
            // 多声道
            return 24000;
        } else if (type == ZpgaType.STEREO) {
            // ZPGA201
            return 20201;
        } else {
            // ZPGA501
            return 20501;
        }
    }

    /**
     * Only these five types count as multichannel; any other type falls into the STEREO or final
     * tier.
     */
    private boolean isMultichannel(ZpgaType type) {
        return type == ZpgaType.SEVEN_ONE_FOUR
                || type == ZpgaType.SEVEN_ONE_FOUR_AEP
                || type == ZpgaType.SEVEN_ONE
                || type == ZpgaType.SEVEN_ONE_TWO
                || type == ZpgaType.FIVE_ONE_TWO;
    }
}
