/*
 * One charged flag for a song or album; false until setCharged runs.
 */
package cn.zenrevik.base.bean.vinylquku;

/**
 * 歌曲和专辑的付费信息
 */

public class VinylChargeInfo extends BaseVinylItem {

    private boolean charged;

    public void setCharged(boolean charged) {
        this.charged = charged;
    }
}
