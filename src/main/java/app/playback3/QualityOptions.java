/*
 * Builds the quality choices shown to the user as QualityItem lists and switches the ultimate
 * sound mode through the search manager. Each item is highlighted by comparing its quality ordinal
 * with the ad manager's current quality, adjusted by the sound-mode flags that are read at the
 * start of each build.
 */
package app.playback3;

import app.adapter.QualityItem;
import app.player5.ServiceHub;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DolbyHelper;
import cn.zenrevik.base.util.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

public final class QualityOptions {
    public static final QualityOptions INSTANCE = new QualityOptions();

    private QualityOptions() {
    }

    public final boolean enableUltimateSound() {
        return ServiceHub.getSearchMgr().openUltimateSound();
    }

    public final void disableUltimateSound() {
        ServiceHub.getSearchMgr().closeUltimateSound();
    }

    /**
     * Goes through the bitmask helper with bit 0 set, so the order flag is forced false and HIRES
     * comes first.
     */
    public final List<QualityItem> getDefaultQualityList() {
        return buildQualityListWithDefault(this, false, 1, null);
    }

    /**
     * Always returns four items: HIRES and LOSSLESS (swapped when addHighQualityFirst is set),
     * then PERFECT, then HIGHQUALITY. An item is highlighted when the current quality matches its
     * ordinal and vipPlay is off.
     */
    public final List<QualityItem> buildQualityList(boolean addHighQualityFirst) {
        boolean vipPlay = ServiceHub.getSearchMgr().isUltimateSoundOn();
        boolean useUltimate = ServiceHub.getSearchMgr().isSqSoundOn();
        List<QualityItem> result = new ArrayList<>();
        QualityItem low = new QualityItem();
        MusicQuality highQuality = MusicQuality.HIRES;
        low.qualityCode = highQuality.ordinal();
        low.title = PlayMusicUtils.getQualityName(highQuality);
        boolean selected = ServiceHub.getAdMgr().getQuality() == highQuality.ordinal() && !vipPlay;
        low.highlighted = selected;
        low.showIcon = PlayMusicUtils.isAboveHighQuality(highQuality);
        low.tag = "20-30M，还原录音品质";

        QualityItem high = new QualityItem();
        MusicQuality losslessQuality = MusicQuality.LOSSLESS;
        high.qualityCode = losslessQuality.ordinal();
        high.title = PlayMusicUtils.getQualityName(losslessQuality);
        // Parsed as (match && !vipPlay) || useUltimate, so LOSSLESS is highlighted whenever
        // useUltimate is on. For example, current quality PERFECT with useUltimate on highlights
        // LOSSLESS, not PERFECT.
        high.highlighted = ServiceHub.getAdMgr().getQuality() == losslessQuality.ordinal() && !vipPlay || useUltimate;
        high.showIcon = PlayMusicUtils.isAboveHighQuality(losslessQuality);
        high.tag = "10-20M，畅享高保真无损音质";
        if (addHighQualityFirst) {
            result.add(high);
            result.add(low);
        } else {
            result.add(low);
            result.add(high);
        }
        QualityItem standard = new QualityItem();
        MusicQuality standardQuality = MusicQuality.PERFECT;
        standard.qualityCode = standardQuality.ordinal();
        standard.title = PlayMusicUtils.getQualityName(standardQuality);
        boolean standardSelected = ServiceHub.getAdMgr().getQuality() == standardQuality.ordinal() && !vipPlay;
        // Keeps PERFECT unhighlighted while useUltimate forces LOSSLESS on.
        if (useUltimate) {
            standardSelected = false;
        }
        standard.highlighted = standardSelected;
        standard.showIcon = PlayMusicUtils.isAboveHighQuality(standardQuality);
        standard.tag = "5-10M，享受CD品质体验";
        result.add(standard);

        QualityItem medium = new QualityItem();
        MusicQuality mediumQuality = MusicQuality.HIGHQUALITY;
        medium.qualityCode = mediumQuality.ordinal();
        medium.title = PlayMusicUtils.getQualityName(mediumQuality);
        medium.highlighted = ServiceHub.getAdMgr().getQuality() == mediumQuality.ordinal() && !vipPlay;
        medium.showIcon = PlayMusicUtils.isAboveHighQuality(mediumQuality);
        medium.tag = "1-3M，省流好品质";

        result.add(medium);
        return result;
    }

    /**
     * Returns one to four items: DB if Dolby is supported (highlighted regardless of vipPlay),
     * ZPLY if UiBridge supports it, ZPGA501 always, and code 10000 when feature 8 is enabled,
     * highlighted by vipPlay alone.
     */
    public final List<QualityItem> buildDeviceQualityList() {
        boolean vipPlay = ServiceHub.getSearchMgr().isUltimateSoundOn();
        List<QualityItem> result = new ArrayList<>();
        QualityItem item = new QualityItem();
        if (DolbyHelper.INSTANCE.isDolbySupported()) {
            item.qualityCode = MusicQuality.DB.ordinal();
            item.title = MusicQuality.DB.getDisplayName();
            boolean selected = ServiceHub.getAdMgr().getQuality() == MusicQuality.DB.ordinal();
            item.highlighted = selected;
            result.add(item);
            // A fresh item replaces the one just added so that the ZPLY branch does not overwrite
            // the fields of the DB item.
            item = new QualityItem();
        }
        if (UiBridge.impl.supportsZply()) {
            MusicQuality zplyQuality = MusicQuality.ZPLY;
            item.qualityCode = zplyQuality.ordinal();
            item.title = zplyQuality.getDisplayName();
            boolean selected = ServiceHub.getAdMgr().getQuality() == zplyQuality.ordinal() && !vipPlay;
            item.highlighted = selected;
            result.add(item);
        }
        QualityItem zpga = new QualityItem();
        MusicQuality zpgaQuality = MusicQuality.ZPGA501;
        zpga.qualityCode = zpgaQuality.ordinal();
        zpga.title = zpgaQuality.getDisplayName();
        boolean selected = ServiceHub.getAdMgr().getQuality() == zpgaQuality.ordinal() && !vipPlay;
        zpga.highlighted = selected;

        result.add(zpga);
        if (FeatureUtils.isEnabled(8)) {
            QualityItem ultimate = new QualityItem();
            ultimate.qualityCode = 10000;
            ultimate.title = "至臻音质2.0";
            ultimate.highlighted = vipPlay;
            result.add(ultimate);
        }
        return result;
    }

    /**
     * Bit 0 of i replaces z with false, and obj is not read. getDefaultQualityList passes 1, so z
     * is always false there.
     */
    public static List buildQualityListWithDefault(QualityOptions qualityOptions, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return qualityOptions.buildQualityList(z);
    }
}
