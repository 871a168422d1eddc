/*
 * Listen-side QualityAuthInfo; isNewestFirst returns true, so the last added entry sets the
 * reference level and quality.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

public class ListenAuthInfo extends QualityAuthInfo {

    @Override
    public boolean isNewestFirst() {
        return true;
    }

    public ListenAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

}
