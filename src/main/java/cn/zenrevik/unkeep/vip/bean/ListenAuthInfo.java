/*
 * Listen-side quality entry; isDownloadQuality also returns true, so its last AuthInfo is selected
 * too.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

public class ListenAuthInfo extends QualityAuthInfo {
    public ListenAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

    @Override
    public boolean isDownloadQuality() {
        return true;
    }
}
