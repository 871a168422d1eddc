/*
 * Decides which songs carry audio ads, fetches each ad's details and files, and plays a cached ad
 * on request. Play-control and list observers call queryAdIds, which hands the ids of the
 * now-playing list's songs to a network job in batches. updateAdIds writes the returned ad ids
 * onto the matching Music objects and asks for the next batch. When a song with an ad id really
 * starts, tryRequestAd launches an AudioAdRequestRunner, whose results arrive in showSongAd and
 * are cached in adInfoMap by ad id. checkAdValid later plays a cached ad. The querying flag keeps
 * one batch query in flight.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;

import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioAdMgrImpl implements IAudioAdMgr {
    private AudioAdMediaPlayer mediaPlayer;
    private AudioAdRequestRunner requestRunner;
    private boolean firstCheck = true;
    /**
     * Maps an ad id to its SongAdInfo. requestAd hands an existing entry's object to the runner,
     * so a re-request updates the same instance that checkAdValid reads.
     */
    private HashMap adInfoMap = new HashMap();
    private Dialog dialog;
    /**
     * querying is true while a batch query is outstanding, and queryOffset is the next list index
     * to scan. readyPlayQueried makes the ready-play trigger fire once per instance.
     */
    boolean querying;
    int queryOffset;
    boolean readyPlayQueried;
    private static SongAdInfo placeholderInfo = new SongAdInfo();
    private String pendingSongId;
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            // Ignores the argument and reads the now-playing song from the player instead; a song
            // with an empty ad id or "-1" gets no ad request.
            music = ModMgr.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                String aid = music.audioAdId;
                if (!TextUtils.isEmpty(aid) && !"-1".equals(aid)) {
                    AudioAdMgrImpl.this.tryRequestAd(aid);
                }
            }
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            KwDate d = new KwDate();
            // The stored day of the last play (a single space by default) is compared with today,
            // so this trigger runs once a day and only with a network. Today is saved before the
            // querying check, so a day whose trigger finds a query in flight skips its full
            // rescan.
            String lastPlayMusicDay = ConfMgr.getStringValue("", "time_play_music", " ");
            String todaydate = d.today();
            if ((TextUtils.isEmpty(lastPlayMusicDay) || !lastPlayMusicDay.equalsIgnoreCase(todaydate)) && NetworkStateUtil.isAvaliable()) {
                ConfMgr.setStringValue("", "time_play_music", todaydate, false);
                if (!AudioAdMgrImpl.this.querying) {
                    // A full rescan restarts at index 0 and, with flag true, sends every song id,
                    // not only those lacking an ad id.
                    AudioAdMgrImpl.this.queryOffset = 0;
                    AudioAdMgrImpl.this.queryAdIds(true);
                }
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            LogMgr.debug("audiodev", "IPlayControlObserver_RealPlay queryAuId");
            if (!AudioAdMgrImpl.this.readyPlayQueried) {
                AudioAdMgrImpl.this.readyPlayQueried = true;
                // Runs an incremental query from the current offset, without resetting
                // queryOffset.
                AudioAdMgrImpl.this.queryAdIds(false);
            }
        }
    };
    private IListObserver listObserver = new IListObserver() {
        @Override
        public void IListObserver_initComplete() {
        }

        @Override
        public void IListObserver_loadComplete() {
        }

        @Override
        public void IListObserver_deleteList(String listName) {
        }

        @Override
        public void IListObserver_insertList(String listName) {
        }

        @Override
        public void IListObserver_changeName(String pre, String now) {
        }

        @Override
        public void IListObserver_updateMusic(String listName, List list, List addList) {
            // Only additions trigger a query; it restarts at 0 but sends only songs whose
            // audioAdId is still empty.
            if (addList != null && addList.size() > 0) {
                LogMgr.debug("AudioAdMgrImpl", "InsertMusic()");
                if (!AudioAdMgrImpl.this.querying) {
                    AudioAdMgrImpl.this.queryOffset = 0;
                    AudioAdMgrImpl.this.queryAdIds(false);
                }
            }
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
        }

        @Override
        public void IListObserver_startLoad() {
        }
    };

    /**
     * With flag true every scanned song is sent; with false only songs whose audioAdId is empty.
     * Either way queryOffset moves past every scanned song. A batch stops once it holds 51 ids, so
     * a 120-song list with flag true goes out as indexes 0-50, 51-101 and 102-119, across calls
     * chained by updateAdIds.
     */
    private void queryAdIds(boolean flag) {
        try {
            LogMgr.debug("AudioAdMgrImpl", "queryAuId");
            if (this.querying) {
                return;
            }
            // A request that is sent leaves this set until updateAdIds or loadAdFromUrl clears it;
            // the paths that send nothing clear it at the end.
            this.querying = true;
            MusicList currPlayList = ModMgr.getPlayControl().getNowPlayingList();
            if (currPlayList != null) {
                int i;
                // A list with this fixed name (logged as LIST_NAME_RADIO) is never queried.
                if ("电台".equals(currPlayList.getName())) {
                    LogMgr.debug("AudioAdMgrImpl", "LIST_NAME_RADIO");
                } else {
                    List rids = new ArrayList();
                    int listSize = currPlayList.size();
                    // An offset already past the end leaves rids empty, which clears querying
                    // below.
                    if (this.queryOffset <= listSize - 1) {
                        Music m;
                        // collect song ids from the current offset, stopping once more than 50 are gathered
                        if (flag) {
                            for (i = this.queryOffset; i < listSize; i++) {
                                rids.add(Long.valueOf(currPlayList.get(i).rid));
                                this.queryOffset = i + 1;
                                if (rids.size() > 50) {
                                    break;
                                }
                            }
                        } else {
                            for (i = this.queryOffset; i < listSize; i++) {
                                m = currPlayList.get(i);
                                if (TextUtils.isEmpty(m.audioAdId)) {
                                    rids.add(Long.valueOf(m.rid));
                                }
                                this.queryOffset = i + 1;
                                if (rids.size() > 50) {
                                    break;
                                }
                            }
                        }
                    }
                    if (rids.size() > 0) {
                        String url = UrlManagerUtils.getAudioADRequest(joinIds(rids));
                        LogMgr.debug("AudioAdMgrImpl", "url" + url);
                        // Returns with querying still set; the joined ids go into the URL, and the
                        // flag goes to the job.
                        KwThreadPool.runThread(KwThreadPool.JobType.NET, new AudioAdUpdateRequestRunner(url, flag));
                        return;
                    }
                    LogMgr.debug("AudioAdMgrImpl", "rids.size()==0");
                }
            }
            this.querying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkAdValid passes the song duration here and tryRequestAd passes 0; a missing
     * AudioAdConfInfo from the ad manager yields false.
     */
    private boolean canShowAd(final int duration) {
        AudioAdConfInfo audioAdConfInfo = ModMgr.getAdMgr().getAudioAdConfInfo();
        if (audioAdConfInfo == null) {
            return false;
        }
        // any available config allows the ad; the checks below are never reached
        if (audioAdConfInfo != null) {
            return true;
        }
        if (this.firstCheck) {
            int heardMills = ConfMgr.getIntValue("", "audioad_heard_time", 0);
            int startTime = audioAdConfInfo.getStartTime() * 1000 * 60;
            LogMgr.debug("AdTester", "lenth:" + heardMills + "startPlayTime:" + startTime);
            if (heardMills > startTime) {
                this.firstCheck = false;
            } else {
                heardMills += duration;
                ConfMgr.setIntValue("", "audioad_heard_time", heardMills, false);
                if (heardMills < startTime) {
                    return false;
                }
                this.firstCheck = false;
                return true;
            }
        }
        String lastPopDate = ConfMgr.getStringValue("", "audioad_last_pop_date", "0000-00-00");
        KwDate kwDate = new KwDate();
        LogMgr.debug("AudioAdMgrImpl", "lastDate:" + lastPopDate + "kwDate.today():" + kwDate.today());
        if (!lastPopDate.equals(kwDate.today())) {
            ConfMgr.setIntValue("", "audioad_day_times", 0, false);
            ConfMgr.setLongValue("", "audioad_last_pop_time", 0L, false);
        } else {
            int times = ConfMgr.getIntValue("", "audioad_day_times", 0);
            int popTimes = audioAdConfInfo.getPopTimes();
            LogMgr.debug("AudioAdMgrImpl", "times:" + times + "poptimes:" + popTimes);
            if (times >= popTimes) {
                return false;
            }
            long now = System.currentTimeMillis();
            long lasttime = ConfMgr.getLongValue("", "audioad_last_pop_time", 0L);
            int midTime = audioAdConfInfo.getInterval();
            LogMgr.debug("AudioAdMgrImpl", "nowTime-lasttime:" + (now - lasttime) + "midTime:" + midTime);
            if (now - lasttime < ((long) ((midTime * 1000) * 60))) {
                return false;
            }
        }
        return true;
    }

    private void showAd(SongAdInfo adInfo) {
        // Away from the now-playing screen, the ad appears as an image and the statistics id sent
        // is the count_id_simg value held in getAdUrl. On that screen, it appears as a dialog and
        // the count_id_bimg value held in getRemark is sent.
        BaseKuwoFragment curFragment = KwFragmentController.getInstance().getTopFragment();
        if (curFragment == null || !(curFragment instanceof NowPlayingNewFragment)) {
            ModMgr.getAdMgr().sendStatistics(IAdMgr.StatisticsType.SHOW, adInfo.getAdUrl());
            AudioAdUtils.showAdImage(adInfo);
            return;
        }
        ModMgr.getAdMgr().sendStatistics(IAdMgr.StatisticsType.SHOW, adInfo.getRemark());
        // The dialog is kept so requestAudioAd can dismiss it when the ad audio ends.
        this.dialog = AudioAdUtils.createAdDialog(adInfo);
    }

    private void requestAd(String rid) {
        SongAdInfo info = (SongAdInfo) this.adInfoMap.get(rid);
        // A cached ad already marked shown, including one whose info request failed, is never
        // requested again.
        if (info == null || !info.getShown()) {
            if (info == null) {
                info = new SongAdInfo();
            }
            this.pendingSongId = rid;
            // Cancelling the previous runner makes it skip its later steps and removes its audio
            // download, so only the newest song's request carries on.
            if (this.requestRunner != null) {
                this.requestRunner.cancelRequest();
            }
            int quality = -1;
            try {
                // quality stays -1 when the ad manager lookup throws; the value goes into the info
                // URL.
                quality = ServiceHub.getAdMgr().getQuality();
            } catch (Exception e) {
            }
            // The runner fills the cached SongAdInfo when there is one, so files that the entry
            // already points to on disk are not downloaded again.
            requestRunner = new AudioAdRequestRunner();
            requestRunner.setRid(rid);
            requestRunner.configure(info, quality);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, requestRunner);
        }
    }

    /**
     * Called only after the ad audio has started. It stores today's date, raises the per-day count
     * (for example, 2 becomes 3) and saves the current time in ConfMgr.
     */
    private void recordAdShown() {
        ConfMgr.setStringValue("", "audioad_last_pop_date", new KwDate().today(), false);
        ConfMgr.setIntValue("", "audioad_day_times", ConfMgr.getIntValue("", "audioad_day_times", 0) + 1, false);
        ConfMgr.setLongValue("", "audioad_last_pop_time", System.currentTimeMillis(), false);
    }

    /**
     * Joins ids with semicolons and no trailing separator, so [11, 22, 33] gives "11;22;33";
     * queryAdIds never passes an empty list.
     */
    private String joinIds(List<Long> ids) {
        StringBuffer rids = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                rids.append(ids.get(i));
            } else {
                rids.append(ids.get(i) + ";");
            }
        }
        return rids.toString();
    }

    @Override
    public void init() {
        // Must run before isAdShowing or release, which use the player without a null check;
        // checkAdValid returns false until then.
        this.mediaPlayer = new AudioAdMediaPlayer();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this.listObserver);
    }

    @Override
    public void loadAdFromUrl(String url) {
        // Logs a failed ad fetch and only clears querying, so the next observer trigger can start
        // a query; queryOffset stays where it was.
        LogMgr.debug("AudioAdMgrImpl", "getAdFaild " + url);
        this.querying = false;
    }

    @Override
    public void showSongAd(SongAdInfo adInfo) {
        if (adInfo != null) {
            // The key is the ad id set by fillAdInfo, which is the id the runner was started with;
            // "-1" is never cached.
            String adId = adInfo.getAdId();
            if (!"-1".equals(adId)) {
                if (this.adInfoMap.containsKey(adId)) {
                    this.adInfoMap.remove(adId);
                }
                this.adInfoMap.put(adId, adInfo);
            }
        }
    }

    public void tryRequestAd(String rid) {
        if (canShowAd(0)) {
            requestAd(rid);
        }
    }

    @Override
    public void updateAdIds(HashMap rids, HashMap ads, boolean isFresh) {
        // rids maps a song rid (Long) to its ad id, and ads maps it to its ad info string. Each
        // early return clears querying so later triggers are not blocked.
        if (rids == null || rids.size() == 0) {
            this.querying = false;
            return;
        }
        LogMgr.debug("AudioAdMgrImpl", "getAdComplete " + rids.size());
        MusicList currPlayList = ModMgr.getPlayControl().getNowPlayingList();
        if (currPlayList == null || currPlayList.size() <= 0) {
            this.querying = false;
            return;
        }
        // Songs in the fixed-name list are left untouched, but querying is still cleared and
        // paging continues.
        if (!"电台".equals(currPlayList.getName())) {
            for (Music tmp : currPlayList) {
                if (rids.get(Long.valueOf(tmp.rid)) != null) {
                    tmp.audioAdId = (String) rids.get(Long.valueOf(tmp.rid));
                    tmp.audioAdInfo = (String) ads.get(Long.valueOf(tmp.rid));
                }
            }
        }
        // querying must be cleared before the next batch, because queryAdIds returns at once while
        // it is set.
        this.querying = false;
        // Paging continues while the offset is below the last index; in the 120-song example,
        // offsets 51 and 102 lead to another batch and 120 stops it.
        if (this.queryOffset < currPlayList.size() - 1) {
            LogMgr.debug("AudioAdMgrImpl", "startCount " + this.queryOffset + "list.size()" + (currPlayList.size() - 1));
            queryAdIds(isFresh);
        }
    }

    @Override
    public boolean checkAdValid(int duration, String adId) {
        LogMgr.error("AdTester", "duration: " + duration + "  adId: " + adId);
        // Any step can refuse the ad: an empty or "-1" id, the config check, an ad that is not
        // cached or already shown, a missing audio file, or a failed start. The image or dialog
        // appears, and the show is recorded, only once the audio is playing.
        if (this.mediaPlayer == null || TextUtils.isEmpty(adId) || "-1".equals(adId)) {
            return false;
        }
        if (!canShowAd(duration)) {
            return false;
        }
        SongAdInfo adInfo = (SongAdInfo) this.adInfoMap.get(adId);
        if (adInfo == null || adInfo.getShown()) {
            return false;
        }
        String songName = adInfo.getSongName();
        // The song name holds the local path set when the audio download succeeds, so an ad whose
        // download has not finished is skipped.
        if (!KwFileUtils.isExist(songName)) {
            return false;
        }
        if (!this.mediaPlayer.play(songName)) {
            return false;
        }
        showAd(adInfo);
        recordAdShown();
        return true;
    }

    @Override
    public void release() {
        this.mediaPlayer.release();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this.listObserver);
    }

    @Override
    public void requestAudioAd() {
        // Called from the ad player's completion handler; it clears whichever ad UI showAd
        // created.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        AudioAdUtils.hideAdImage();
    }

    @Override
    public boolean isAdShowing() {
        return this.mediaPlayer.isPlaying();
    }
}
