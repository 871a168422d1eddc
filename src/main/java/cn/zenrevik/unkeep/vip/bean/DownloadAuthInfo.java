/*
 * Quality entry marked as download quality, so its last AuthInfo sets the selected bitrate and
 * format.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

public class DownloadAuthInfo extends QualityAuthInfo {
    public DownloadAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

    @Override
    public boolean isDownloadQuality() {
        return true;
    }
}
