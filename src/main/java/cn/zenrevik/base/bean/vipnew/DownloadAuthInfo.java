/*
 * Download-side QualityAuthInfo; isNewestFirst returns true, so the last added entry sets the
 * reference level and quality.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

public class DownloadAuthInfo extends QualityAuthInfo {

    public DownloadAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

    @Override
    public boolean isNewestFirst() {
        return true;
    }
}
