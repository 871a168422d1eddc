/*
 * Groups the AuthInfo offers for one quality type and turns them into a single MusicAuthResult
 * with a charge type. getAuthResult resolves lazily under the object lock and caches the result.
 * Listen mode reads only the first entry. The local region combines the entries that match the
 * selected bitrate and format. Other regions look for the first level-0 entry. The fill helpers
 * copy an entry's fields into the result's VIP, album or song slots. Subclasses choose, through
 * isDownloadQuality, whether the last or the first entry sets the selected bitrate and format.
 */
package cn.zenrevik.unkeep.vip.bean;

import android.text.TextUtils;

import app.startup.data.OverseasCopyrightChecker;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class QualityAuthInfo implements Comparable<QualityAuthInfo>, Serializable {
    private MusicChargeConstant.MusicQualityType qualityType;
    private List<AuthInfo> authInfos;
    /**
     * Set through setValid; when true, resolution uses only the first entry.
     */
    private boolean listenMode;
    /**
     * Cache filled by the first getAuthResult. Later addAuthInfo or setValid calls do not reset
     * it, so entries and mode must be final before that call.
     */
    private MusicAuthResult authResult;

    public QualityAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        this.qualityType = qualityType;
        this.authInfos = new ArrayList<>();
    }

    public final void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    /**
     * Orders by quality type ordinal, ascending.
     */
    @Override
    public int compareTo(QualityAuthInfo o) {
        return getQualityType().ordinal() - o.getQualityType().ordinal();
    }

    public final List<AuthInfo> getAuthInfos() {
        return authInfos;
    }

    public abstract boolean isDownloadQuality();

    /**
     * Returns -1 for an empty list. Download quality takes the last entry's bitrate, otherwise the
     * first, so insertion order decides the selection.
     */
    private int getSelectedBitrate() {
        if (authInfos.size() <= 0) {
            return -1;
        } else {
            int index = 0;
            if (isDownloadQuality()) {
                index = authInfos.size() - 1;
            }

            return authInfos.get(index).getBitrate();
        }
    }

    /**
     * Returns "" for an empty list, which makes resolveCompositeAuth keep FREE.
     */
    private String getSelectedFormat() {
        if (authInfos.size() <= 0) {
            return "";
        } else {
            int index = 0;
            if (isDownloadQuality()) {
                index = authInfos.size() - 1;
            }

            return authInfos.get(index).getFormat();
        }
    }

    public final MusicChargeConstant.MusicQualityType getQualityType() {
        return qualityType;
    }

    private void fillAlbumResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        musicAuthResult.albumBitrate = authInfo.getBitrate();
        musicAuthResult.albumFileSize = authInfo.getFileSize();
        musicAuthResult.albumKey = authInfo.getKey();
        musicAuthResult.albumDiscount = authInfo.getDiscount();
        musicAuthResult.albumLevel = authInfo.getLevel();
        musicAuthResult.albumFormat = authInfo.getFormat();
    }

    /**
     * songExtra comes from the key and songOriginalPrice from the discount, unlike fillVipResult.
     */
    private void fillSongResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        musicAuthResult.songBitrate = authInfo.getBitrate();
        musicAuthResult.songLevel = authInfo.getLevel();
        musicAuthResult.songExtra = authInfo.getKey();
        musicAuthResult.songOriginalPrice = authInfo.getDiscount();
        musicAuthResult.songFormat = authInfo.getFormat();
    }

    /**
     * Also overwrites songExtra and songOriginalPrice, so a VIP entry after a song entry replaces
     * those song values.
     */
    private void fillVipResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        musicAuthResult.vipBitrate = authInfo.getBitrate();
        musicAuthResult.vipLevel = authInfo.getLevel();
        musicAuthResult.vipKey = authInfo.getKey();
        musicAuthResult.vipPrice = authInfo.getPrice();
        musicAuthResult.vipDiscount = authInfo.getDiscount();
        musicAuthResult.vipFormat = authInfo.getFormat();
        musicAuthResult.songExtra = authInfo.getExtra();
        musicAuthResult.songOriginalPrice = authInfo.getOriginalPrice();
    }

    /**
     * Only entries whose bitrate equals the selected one and whose format matches, ignoring case,
     * are considered. Any level-0 match that qualifies as a purchase ends the scan. Otherwise, the
     * charge kinds seen are combined after the loop. For example, one song entry at level 1 gives
     * typeList [SONG], so the result is SONG.
     */
    private void resolveCompositeAuth() {
        MusicChargeConstant.MusicChargeType musicChargeType = MusicChargeConstant.MusicChargeType.FREE;
        MusicAuthResult musicAuthResult = new MusicAuthResult();
        List<AuthInfo> authInfoList = getAuthInfos();
        int bitrate = getSelectedBitrate();
        String format = getSelectedFormat();
        // An empty list, an unset bitrate or an empty format skips resolution and leaves FREE.
        if (bitrate != -1 && !TextUtils.isEmpty(format) && authInfoList.size() > 0) {
            List<MusicChargeConstant.MusicChargeType> typeList = new ArrayList<>();
            MusicChargeConstant.MusicChargeType result = null;
            Iterator iterator = authInfoList.iterator();

            while(iterator.hasNext()) {
                AuthInfo a = (AuthInfo)iterator.next();
                if (bitrate == a.getBitrate() && format.equalsIgnoreCase(a.getFormat())) {
                    int bLevel = a.getLevel();
                    String policy = a.getPolicy();
                    // A free VIP entry (level 0, price at most 0) wins immediately. Any other VIP
                    // entry only records VIP and fills the VIP fields.
                    if ("vip".equalsIgnoreCase(policy)) {
                        double price = a.getPrice();
                        if (bLevel == 0 && price <= 0.0D) {
                            result = MusicChargeConstant.MusicChargeType.VIP_BUY;
                            this.fillVipResult(musicAuthResult, a);
                            break;
                        }

                        MusicChargeConstant.MusicChargeType resultIss = MusicChargeConstant.MusicChargeType.VIP;
                        if (!typeList.contains(resultIss)) {
                            typeList.add(resultIss);
                        }

                        this.fillVipResult(musicAuthResult, a);
                    } else {
                        if ("album".equalsIgnoreCase(policy)) {
                            if (bLevel == 0) {
                                // Breaks without filling, so the album fields keep whatever an
                                // earlier album entry wrote, or their defaults.
                                result = MusicChargeConstant.MusicChargeType.ALBUM_BUY;
                                break;
                            }

                            MusicChargeConstant.MusicChargeType resultTss = MusicChargeConstant.MusicChargeType.ALBUM;
                            if (!typeList.contains(resultTss)) {
                                typeList.add(resultTss);
                            }

                            this.fillAlbumResult(musicAuthResult, a);
                        } else if ("song".equalsIgnoreCase(policy)) {
                            if (bLevel == 0) {
                                result = MusicChargeConstant.MusicChargeType.SONG_BUY;
                                break;
                            }

                            MusicChargeConstant.MusicChargeType resultTss = MusicChargeConstant.MusicChargeType.SONG;
                            if (!typeList.contains(resultTss)) {
                                typeList.add(resultTss);
                            }

                            this.fillSongResult(musicAuthResult, a);
                        }
                    }
                }
            }

            // With two kinds including VIP, the second element after sorting decides ALBUM_VIP or
            // SONG_VIP. Two kinds without VIP take the first after sorting. Three kinds give
            // ALBUM_VIP.
            if (result == null) {
                Collections.sort(typeList);
                int statusSize = typeList.size();
                if (statusSize == 1) {
                    result = typeList.get(0);
                } else if (statusSize == 2) {
                    if (typeList.contains(MusicChargeConstant.MusicChargeType.VIP)) {
                        MusicChargeConstant.MusicChargeType typeResult = typeList.get(1);
                        if (MusicChargeConstant.MusicChargeType.ALBUM == typeResult) {
                            result = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                        } else if (MusicChargeConstant.MusicChargeType.SONG == typeResult) {
                            result = MusicChargeConstant.MusicChargeType.SONG_VIP;
                        }
                    } else {
                        result = typeList.get(0);
                    }
                } else if (statusSize == 3) {
                    result = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                }
            }

            // 未得出收费类型时保持FREE
            if (result != null) {
                musicChargeType = result;
            }
        }

        this.authResult = musicAuthResult;
        this.authResult.chargeType = musicChargeType;
    }

    /**
     * Ignores policy, bitrate and format. Entries before the first level-0 one set OVERSEAS_PAY
     * and fill the VIP fields. The first level-0 entry gives VIP_BUY when its price is at most 0,
     * else VIP, and stops. For example, [level 1, level 0 at price 3] gives VIP with the second
     * entry's values.
     */
    private void resolveOverseasAuth() {
        MusicChargeConstant.MusicChargeType musicChargeType = MusicChargeConstant.MusicChargeType.FREE;
        MusicAuthResult musicAuthResult = new MusicAuthResult();
        List<AuthInfo> authInfoList = getAuthInfos();
        if (authInfoList.size() <= 0) {
            this.authResult = musicAuthResult;
            this.authResult.chargeType = musicChargeType;
        } else {
            MusicChargeConstant.MusicChargeType result = null;
            Iterator iterator = authInfoList.iterator();

            // If no entry has level 0, the result is OVERSEAS_PAY carrying the last entry's
            // values.
            while(iterator.hasNext()) {
                AuthInfo a = (AuthInfo)iterator.next();
                int bLevel = a.getLevel();
                double price = a.getPrice();
                if (bLevel == 0) {
                    if (price <= 0.0D) {
                        result = MusicChargeConstant.MusicChargeType.VIP_BUY;
                    } else {
                        result = MusicChargeConstant.MusicChargeType.VIP;
                    }

                    this.fillVipResult(musicAuthResult, a);
                    break;
                }

                result = MusicChargeConstant.MusicChargeType.OVERSEAS_PAY;
                this.fillVipResult(musicAuthResult, a);
            }

            if (result != null) {
                musicChargeType = result;
            }

            this.authResult = musicAuthResult;
            this.authResult.chargeType = musicChargeType;
        }
    }

    /**
     * Reads only the first entry and always copies its values into the VIP fields. Level 0 gives
     * VIP_BUY for "vip" or SONG_BUY for "song"; any other policy leaves FREE. A non-zero level
     * gives SONG, ALBUM, or VIP for anything else.
     */
    private void resolveSingleAuth() {
        MusicChargeConstant.MusicChargeType musicChargeType = MusicChargeConstant.MusicChargeType.FREE;
        MusicAuthResult musicAuthResult = new MusicAuthResult();
        List<AuthInfo> authInfoList = getAuthInfos();
        if (authInfoList.size() > 0) {
            ArrayList<MusicChargeConstant.MusicChargeType> typeList = new ArrayList<>();
            MusicChargeConstant.MusicChargeType result = null;
            AuthInfo a = authInfoList.get(0);
            int bLevel = a.getLevel();
            String policy = a.getPolicy();
            if (bLevel == 0) {
                if ("vip".equalsIgnoreCase(policy)) {
                    result = MusicChargeConstant.MusicChargeType.VIP_BUY;
                } else if ("song".equalsIgnoreCase(policy)) {
                    result = MusicChargeConstant.MusicChargeType.SONG_BUY;
                }
            } else {
                if ("song".equalsIgnoreCase(policy)) {
                    result = MusicChargeConstant.MusicChargeType.SONG;
                } else if ("album".equalsIgnoreCase(policy)) {
                    result = MusicChargeConstant.MusicChargeType.ALBUM;
                } else {
                    result = MusicChargeConstant.MusicChargeType.VIP;
                }
            }

            this.fillVipResult(musicAuthResult, a);
            if (result != null) {
                musicChargeType = result;
            }
        }

        this.authResult = musicAuthResult;
        this.authResult.chargeType = musicChargeType;
    }

    /**
     * Picks the resolution path only once. A region change reported by OverseasCopyrightChecker
     * after the first call is not reflected, because the cached result is returned.
     */
    public synchronized MusicAuthResult getAuthResult() {
        if (this.authResult == null) {
            if (this.listenMode) {
                this.resolveSingleAuth();
            } else if (OverseasCopyrightChecker.isLocalRegion()) {
                this.resolveCompositeAuth();
            } else {
                this.resolveOverseasAuth();
            }
        }

        return authResult;
    }

    @Override
    public String toString() {
        return qualityType.name() + ":" + getAuthInfos().toString();
    }

    /**
     * Only affects results computed after it; it must be called before the first getAuthResult.
     */
    public void setValid(boolean listenMode) {
        this.listenMode = listenMode;
    }
}
