/*
 * Collects the listen and download authorization entries of one id and answers which charge result
 * applies. Listen entries are looked up by quality and download entries by position. Each entry
 * found computes and caches its own MusicAuthResult; when nothing matches, a fresh result with
 * charge type FREE is returned. The list getters hand out the internal lists themselves, so
 * entries added through them take part in later queries.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicAuthInfo implements Serializable {
    private long id;
    private boolean autoPay = false;
    private List listenInfos = new ArrayList();
    private List downloadInfos = new ArrayList();

    public MusicAuthInfo() {
    }

    /**
     * Returns the first listen entry, in insertion order, whose type equals the converted type by
     * identity or by name, or null when none does; two null types also count as a match.
     */
    private ListenAuthInfo findListenInfo(DownloadProxy.Quality quality) {
        // QualityUtils maps to the charge module's quality types; they are matched by name.
        Enum<?> qualityType = QualityUtils.toMusicQualityType(quality.ordinal());

        for (Iterator iterator = listenInfos.iterator(); iterator.hasNext(); ) {
            ListenAuthInfo listenauthinfo = (ListenAuthInfo) iterator.next();
            MusicChargeConstant.MusicQualityType type = listenauthinfo.getQualityType();
            if (type == qualityType || (type != null && qualityType != null
                    && type.name().equals(qualityType.name()))) {
                return listenauthinfo;
            }
        }

        return null;
    }

    public final void addDownloadInfo(DownloadAuthInfo downloadauthinfo) {
        downloadInfos.add(downloadauthinfo);
    }

    public final void addListenInfo(ListenAuthInfo listenauthinfo) {
        listenInfos.add(listenauthinfo);
    }

    public final List getDownloadInfos() {
        return downloadInfos;
    }

    public final List getListenInfos() {
        return listenInfos;
    }

    public long getId() {
        return id;
    }

    public void setId(long l) {
        id = l;
    }

    public boolean isAutoPay() {
        return autoPay;
    }

    public void setAutoPay(boolean flag) {
        autoPay = flag;
    }

    public final MusicAuthResult queryDownloadResult(DownloadProxy.Quality quality) {
        // With entries present, the one added last decides; with none, the id is treated as free.
        int i = downloadInfos.size();
        if (i == 0) {
            MusicAuthResult musicauthresult = new MusicAuthResult();
            musicauthresult.chargeType = MusicChargeConstant.MusicChargeType.FREE;
            return musicauthresult;
        } else {
            return ((DownloadAuthInfo) downloadInfos.get(i - 1)).getResult();
        }
    }

    public final MusicAuthResult queryListenResult(DownloadProxy.Quality quality) {
        // An empty list and a quality with no matching entry both yield a new FREE result, created
        // afresh on each call.
        int i = listenInfos.size();
        ListenAuthInfo listenauthinfo = findListenInfo(quality);
        if (i == 0 || listenauthinfo == null) {
            MusicAuthResult musicauthresult = new MusicAuthResult();
            musicauthresult.chargeType = MusicChargeConstant.MusicChargeType.FREE;
            return musicauthresult;
        } else {
            return findListenInfo(quality).getResult();
        }
    }

}
