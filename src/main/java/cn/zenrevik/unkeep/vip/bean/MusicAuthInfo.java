/*
 * Holds one song's authorisation reply: flags, tokens, file details, and two lists of per-quality
 * entries, one for listening and one for download. getPlayResult and getDownloadResult find the
 * entry for a requested quality through findListenAuth or findDownloadAuth, which fall back to one
 * end of the list, and ask it for its cached MusicAuthResult. With no entry, they build a FREE or
 * NO_RESOURCE result themselves. Several setters and getters use names that differ from the fields
 * they touch, which matters when tracing where a value comes from.
 */
package cn.zenrevik.unkeep.vip.bean;

import app.log.LogUtil;

import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicAuthInfo implements Serializable {

    /**
     * Listening and showing are allowed by default; download, trial, VIP-free and overseas start
     * off.
     */
    private boolean downloadEnabled = false;
    private boolean listenEnabled = true;
    private boolean trial = false;
    private boolean vipFree = false;
    private boolean overseas = false;
    private boolean allowed = true;
    /**
     * Written by setTpay and read by getPayVersion.
     */
    private int mode = 0;
    private long songId;
    private String hash;
    private String url;
    private String filePath;
    private long fileSize;
    private long duration;
    /**
     * Set through setTimestamp and compared against endTime in isValid.
     */
    private long expireAt;
    /**
     * Per-quality entries in arrival order; the lookups below depend on that order for their
     * fallbacks.
     */
    private List<ListenAuthInfo> listenAuthInfos = new ArrayList<>();
    private List<DownloadAuthInfo> downloadAuthInfos = new ArrayList<>();
    public int playCount;
    public long validUntil;
    /**
     * TS songs: 1 when the free chapter is carried by audio ads; endTime ends the TS authorisation
     * (server seconds, 0 for none).
     */
    public int advert;
    public long endTime;
    /** 0 until MusicAuthChecker has fetched the song's quality availability, 1 after. */
    public int state;
    private String downloadToken;
    private String listenToken;
    private long rid;
    private long albumId;
    private long lrAlbumId;
    private boolean freeProduct;
    private boolean priorProduct;

    /**
     * A null quality falls back to Q_LOW. The ordinal is clamped to the list size, converted to a
     * quality type, and matched by type. Without a match, an index above 2 returns the first entry
     * and any other index returns the last. For example, with 3 entries and ordinal 5, the index
     * becomes 3, so a miss returns the first entry. An empty list gives null.
     */
    private DownloadAuthInfo findDownloadAuth(DownloadProxy.Quality quality) {
        int qIndex = DownloadProxy.Quality.Q_LOW.ordinal();
        if (quality != null) {
            qIndex = quality.ordinal();
        }
        if (qIndex > downloadAuthInfos.size()) {
            qIndex = downloadAuthInfos.size();
        }
        MusicChargeConstant.MusicQualityType checkType = QualityUtils.toQualityType(qIndex);
        try {
            // A null entry makes getQualityType throw; the catch below turns that into a null
            // result.
            for (DownloadAuthInfo info : downloadAuthInfos) {
                if (info.getQualityType() == checkType) {
                    return info;
                }
            }
            if (downloadAuthInfos.size() > 0) {
                if (qIndex > 2) {
                    return downloadAuthInfos.get(0);
                } else {
                    return downloadAuthInfos.get(downloadAuthInfos.size() - 1);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same lookup as findDownloadAuth, but quality must not be null: ordinal() is called outside
     * the try, so a NullPointerException reaches the caller.
     */
    private ListenAuthInfo findListenAuth(DownloadProxy.Quality quality) {
        int qIndex = quality.ordinal();
        if (qIndex > listenAuthInfos.size()) {
            qIndex = listenAuthInfos.size();
        }
        MusicChargeConstant.MusicQualityType checkType = QualityUtils.toQualityType(qIndex);
        try {
            for (ListenAuthInfo info : listenAuthInfos) {
                if (info.getQualityType() == checkType) {
                    return info;
                }
            }
            if (listenAuthInfos.size() > 0) {
                if (qIndex > 2) {
                    return listenAuthInfos.get(0);
                } else {
                    return listenAuthInfos.get(listenAuthInfos.size() - 1);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * PLAY prints the listen list and DOWNLOAD prints the download list. An empty list gives "".
     * Any other auth type keeps the error text.
     */
    public String toDebugString(MusicChargeConstant.AuthType authType) {
        String debugString = "print MusicAuthInfos error ";

        try {
            if (authType != MusicChargeConstant.AuthType.PLAY) {
                if (authType == MusicChargeConstant.AuthType.DOWNLOAD) {
                    if (downloadAuthInfos != null && downloadAuthInfos.size() > 0) {
                        debugString = downloadAuthInfos.toString();
                    } else {
                        debugString = "";
                    }
                }
            } else if (listenAuthInfos != null && listenAuthInfos.size() > 0) {
                debugString = listenAuthInfos.toString();
            } else {
                debugString = "";
            }
        } catch (Throwable ignored) {
        }

        return debugString;
    }

    /**
     * No entries or no match gives a FREE result. An exception from getAuthResult gives null.
     * Unlike getPlayResult, the show flag is not consulted, and overseas and audition are not
     * copied.
     */
    public final MusicAuthResult getDownloadResult(DownloadProxy.Quality quality) {
        int count = downloadAuthInfos.size();
        QualityAuthInfo qualityAuthInfo = findDownloadAuth(quality);
        MusicAuthResult result;
        if (count != 0 && qualityAuthInfo != null) {
            try {
                result = qualityAuthInfo.getAuthResult();
            } catch (Exception e) {
                return null;
            }
        } else {
            result = new MusicAuthResult();
            result.chargeType = MusicChargeConstant.MusicChargeType.FREE;
        }
        return result;
    }

    /**
     * With no entry found the result is FREE when shown and NO_RESOURCE otherwise. Exceptions
     * are logged and give null. overseas and the audition flag are copied onto any non-null
     * result.
     */
    public final MusicAuthResult getPlayResult(DownloadProxy.Quality quality) {
        int count = listenAuthInfos.size();
        // Runs before the try, so a null quality throws instead of being logged.
        QualityAuthInfo qualityAuthInfo = findListenAuth(quality);
        MusicAuthResult result = null;

        try {
            if (count != 0 && qualityAuthInfo != null) {
                result = qualityAuthInfo.getAuthResult();
            } else if (isShow()) {
                result = new MusicAuthResult();
                result.chargeType = MusicChargeConstant.MusicChargeType.FREE;
            } else {
                result = new MusicAuthResult();
                result.chargeType = MusicChargeConstant.MusicChargeType.NO_RESOURCE;
            }
        } catch (Exception e) {
            LogUtil.logThrowable("MusicAuthInfo", e);
        }

        if (result != null) {
            result.overseas = overseas;
            result.canAudio = trial;
        }

        return result;
    }

    /**
     * Stores vipFree, which isFpay reads; likewise setToken and getToken use hash, setShow and
     * isShow use allowed, setId and getId use songId, setDownable uses downloadEnabled, and
     * setCanAudition uses trial.
     */
    public void setFpay(boolean vipFree) {
        this.vipFree = vipFree;
    }

    public void setToken(String hash) {
        this.hash = hash;
    }

    public void setListenEnabled(boolean listenEnabled) {
        this.listenEnabled = listenEnabled;
    }

    public void setShow(boolean allowed) {
        this.allowed = allowed;
    }

    public void setId(long songId) {
        this.songId = songId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setDownable(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    public void setTpay(int mode) {
        this.mode = mode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * No null check; a null entry later surfaces as a null lookup result, through the catch in
     * findDownloadAuth.
     */
    public final void addDownloadAuthInfo(DownloadAuthInfo downloadAuthInfo) {
        downloadAuthInfos.add(downloadAuthInfo);
    }

    /**
     * A null list throws here, while addListenAuthInfos swallows any failure.
     */
    public final void addDownloadAuthInfos(List<DownloadAuthInfo> downloadAuthInfos) {
        this.downloadAuthInfos.addAll(downloadAuthInfos);
    }

    /**
     * Null entries are accepted; an exception from add is ignored.
     */
    public final void addListenAuthInfo(ListenAuthInfo listenAuthInfo) {
        try {
            listenAuthInfos.add(listenAuthInfo);
        } catch (Exception ignored) {
        }

    }

    public final void addListenAuthInfos(List<ListenAuthInfo> listenAuthInfos) {
        try {
            this.listenAuthInfos.addAll(listenAuthInfos);
        } catch (Exception ignored) {
        }

    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public void setCanAudition(boolean trial) {
        this.trial = trial;
    }

    public boolean isFpay() {
        return vipFree;
    }

    public String getToken() {
        return hash;
    }

    /**
     * Returns the live list, so changes made by a caller alter later lookups.
     */
    public final List<DownloadAuthInfo> getDownloadAuthInfos() {
        return downloadAuthInfos;
    }

    public long getId() {
        return songId;
    }

    public String getUrl() {
        return url;
    }

    public final List<ListenAuthInfo> getListenAuthInfos() {
        return listenAuthInfos;
    }

    public int getPayVersion() {
        return mode;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean isListenEnabled() {
        return listenEnabled;
    }

    public boolean isShow() {
        return allowed;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public boolean isCanAudition() {
        return trial;
    }

    public long getTimestamp() {
        return expireAt;
    }

    /**
     * False once the server time of the reply has reached the TS authorisation's end.
     */
    public boolean isValid() {
        // For example, endTime 0 is always valid. With endTime 1000, expireAt 999 is valid, but
        // expireAt 1000 is not.
        return endTime <= 0 || endTime > expireAt;
    }

    /**
     * A free chapter that is carried by audio ads needs the TS VIP here.
     */
    public boolean needTsVip() {
        return advert == 1;
    }

    public String getDownloadToken() {
        return downloadToken;
    }

    public void setDownloadToken(String downloadToken) {
        this.downloadToken = downloadToken;
    }

    public String getListenToken() {
        return listenToken;
    }

    public void setListenToken(String listenToken) {
        this.listenToken = listenToken;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getLrAlbumId() {
        return lrAlbumId;
    }

    public void setLrAlbumId(long lrAlbumId) {
        this.lrAlbumId = lrAlbumId;
    }

    public boolean isFreeProduct() {
        return freeProduct;
    }

    public void setFreeProduct(boolean freeProduct) {
        this.freeProduct = freeProduct;
    }

    public boolean isPriorProduct() {
        return priorProduct;
    }

    public void setPriorProduct(boolean priorProduct) {
        this.priorProduct = priorProduct;
    }
}
