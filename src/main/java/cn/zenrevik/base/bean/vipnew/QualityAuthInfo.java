/*
 * Groups the authorization entries of one quality type and turns them into a single
 * MusicAuthResult. Entries are appended with addAuthInfo. The first getResult call computes the
 * result from the entries present at that moment and caches it, so entries added afterwards do not
 * change what later calls return. The computation takes a reference level and quality from the
 * last entry when isNewestFirst is true, otherwise from the first. It considers only entries with
 * that same level and quality, and picks a charge type from their kinds and pay states. Instances
 * order by the ordinal of their quality type.
 */
package cn.zenrevik.base.bean.vipnew;

import android.text.TextUtils;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QualityAuthInfo implements Serializable, Comparable {
    /**
     * Entries in insertion order, handed out as-is by getInfos; computeResult reads them without
     * reordering.
     */
    private List infos;
    private MusicChargeConstant.MusicQualityType qualityType;
    /**
     * Cached result; null until the first getResult call.
     */
    private MusicAuthResult result;

    public QualityAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        this.qualityType = qualityType;
        infos = new ArrayList();
    }

    private void computeResult() {
        MusicAuthResult musicAuthResult = new MusicAuthResult();
        List<AuthInfo> list = infos;
        int i = findLastLevel();
        String findLastQuality = findLastQuality();
        MusicChargeConstant.MusicChargeType ret = MusicChargeConstant.MusicChargeType.FREE;
        // An empty list, a reference level of -1 or an empty reference quality leaves the type
        // FREE, while the result fields keep their constructor defaults.
        if (!(i == -1 || TextUtils.isEmpty(findLastQuality) || list.size() <= 0)) {
            // Charge types found among the matching entries, each added at most once.
            ArrayList arrayList = new ArrayList();
            // Set by a song or album entry with pay state 0, or a vip entry with pay state 0 and a
            // price of at most 0; setting it ends the scan and overrides arrayList.
            MusicChargeConstant.MusicChargeType musicChargeType = null;
            for (AuthInfo next : list) {
                // Level must match exactly and quality case-insensitively, and kinds other than
                // song, album or vip are skipped. Example: an album entry at level 1 with pay
                // state 0, then a vip entry at level 2 with price 5, both of quality "hq". The
                // reference is level 2, so the album entry is skipped and the result is VIP.
                if (i == next.getLevel() && findLastQuality.equalsIgnoreCase(next.getQuality())) {
                    int payState = next.getPayState();
                    String kind = next.getKind();
                    if ("song".equalsIgnoreCase(kind)) {
                        if (payState == 0) {
                            musicChargeType = MusicChargeConstant.MusicChargeType.SONG_BUY;
                            break;
                        }
                        if (!arrayList.contains(MusicChargeConstant.MusicChargeType.SONG)) {
                            arrayList.add(MusicChargeConstant.MusicChargeType.SONG);
                        }
                        fillSongResult(musicAuthResult, next);
                    } else if ("album".equalsIgnoreCase(kind)) {
                        if (payState == 0) {
                            musicChargeType = MusicChargeConstant.MusicChargeType.ALBUM_BUY;
                            break;
                        }
                        if (!arrayList.contains(MusicChargeConstant.MusicChargeType.ALBUM)) {
                            arrayList.add(MusicChargeConstant.MusicChargeType.ALBUM);
                        }
                        fillAlbumResult(musicAuthResult, next);
                    } else if ("vip".equalsIgnoreCase(kind)) {
                        double price = next.getPrice();
                        // A vip entry with pay state 0 but a price above 0 counts as VIP, not
                        // VIP_BUY.
                        if (payState != 0 || !(price <= 0.0d)) {
                            if (!arrayList.contains(MusicChargeConstant.MusicChargeType.VIP)) {
                                arrayList.add(MusicChargeConstant.MusicChargeType.VIP);
                            }
                            // fillVipResult and fillSongResult both write remark and ratio, so the
                            // entry processed later overwrites them.
                            fillVipResult(musicAuthResult, next);
                        } else {
                            musicChargeType = MusicChargeConstant.MusicChargeType.VIP_BUY;
                            fillVipResult(musicAuthResult, next);
                            break;
                        }
                    }
                }
            }
            MusicChargeConstant.MusicChargeType ret2 = musicChargeType;
            if (musicChargeType == null) {
                // Enum sorting follows declaration order, so which type lands at index 0 or 1
                // depends on how MusicChargeType declares its constants.
                Collections.sort(arrayList);
                int size = arrayList.size();
                if (size == 1) {
                    ret = (MusicChargeConstant.MusicChargeType) arrayList.get(0);
                } else if (size == 2) {
                    // Two types without VIP can only be song and album; the one that sorts first
                    // is taken.
                    if (!arrayList.contains(MusicChargeConstant.MusicChargeType.VIP)) {
                        ret = (MusicChargeConstant.MusicChargeType) arrayList.get(0);
                    } else {
                        MusicChargeConstant.MusicChargeType musicChargeType2 = (MusicChargeConstant.MusicChargeType) arrayList.get(1);
                        if (MusicChargeConstant.MusicChargeType.ALBUM == musicChargeType2) {
                            ret = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                        } else if (MusicChargeConstant.MusicChargeType.SONG == musicChargeType2) {
                            ret = MusicChargeConstant.MusicChargeType.SONG_VIP;
                        }
                    }
                } else if (size == 3) {
                    // All three kinds present give ALBUM_VIP.
                    ret = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                }
            } else {
                ret = ret2;
            }
        }
        // The result object is stored even when it is FREE, so getResult computes only once.
        result = musicAuthResult;
        result.chargeType = ret;
    }

    /**
     * 填充vip信息
    */
    private void fillVipResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        // Copies the vip entry into the vip fields, and its tag and rate into the shared remark
        // and ratio fields.
        musicAuthResult.vipLevel = authInfo.getLevel();
        musicAuthResult.vipPayState = authInfo.getPayState();
        musicAuthResult.vipRemark = authInfo.getRemark();
        musicAuthResult.vipPrice = authInfo.getPrice();
        musicAuthResult.vipRatio = authInfo.getRatio();
        musicAuthResult.vipQuality = authInfo.getQuality();
        musicAuthResult.remark = authInfo.getTag();
        musicAuthResult.ratio = authInfo.getRate();
    }

    /**
     * 填充专辑信息
    */
    private void fillAlbumResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        // Fills only album fields and leaves the shared remark and ratio untouched.
        musicAuthResult.albumLevel = authInfo.getLevel();
        musicAuthResult.albumExpireTime = authInfo.getExpireTime();
        musicAuthResult.albumRemark = authInfo.getRemark();
        musicAuthResult.albumRatio = authInfo.getRatio();
        musicAuthResult.albumPayState = authInfo.getPayState();
        musicAuthResult.albumQuality = authInfo.getQuality();
    }

    /**
     * 填充单曲信息
    */
    private void fillSongResult(MusicAuthResult musicAuthResult, AuthInfo authInfo) {
        // Writes the song fields plus the shared remark and ratio, taken from the entry's remark
        // and ratio.
        musicAuthResult.songLevel = authInfo.getLevel();
        musicAuthResult.songPayState = authInfo.getPayState();
        musicAuthResult.remark = authInfo.getRemark();
        musicAuthResult.ratio = authInfo.getRatio();
        musicAuthResult.songQuality = authInfo.getQuality();
    }

    /**
     * 取末尾或首个条目的等级，没有条目时为 -1
    */
    private int findLastLevel() {
        if (infos.size() <= 0) {
            return -1;
        }
        // ListenAuthInfo and DownloadAuthInfo return true from isNewestFirst, so for them the last
        // added entry is read. A stored level of -1 also yields -1 and makes computeResult return
        // FREE.
        return ((AuthInfo) infos.get(isNewestFirst() ? infos.size() - 1 : 0)).getLevel();
    }

    /**
     * 取末尾或首个条目的音质，没有条目时为空串
    */
    private String findLastQuality() {
        if (infos.size() <= 0) {
            return "";
        }
        // getQuality turns a null quality into "", which computeResult treats like an empty list.
        return ((AuthInfo) infos.get(isNewestFirst() ? infos.size() - 1 : 0)).getQuality();
    }

    public abstract boolean isNewestFirst();

    public final void addAuthInfo(AuthInfo authInfo) {
        infos.add(authInfo);
    }

    public int diffQuality(QualityAuthInfo qualityAuthInfo) {
        // Gives the difference of ordinals, so sorting puts lower quality ordinals first; a null
        // quality type on either side throws.
        return getQualityType().ordinal() - qualityAuthInfo.getQualityType().ordinal();
    }

    /**
     * Synchronized so that concurrent first calls compute the result only once and every caller
     * gets the same cached object.
     */
    public synchronized MusicAuthResult getResult() {
        if (result == null) {
            computeResult();
        }
        return result;
    }

    public final List getInfos() {
        return infos;
    }

    public final MusicChargeConstant.MusicQualityType getQualityType() {
        return qualityType;
    }

    public int compareTo(Object obj) {
        return diffQuality((QualityAuthInfo) obj);
    }

    public String toString() {
        // Throws when qualityType is null, since name() is called on it.
        return qualityType.name() + ":" + getInfos().toString();
    }
}
