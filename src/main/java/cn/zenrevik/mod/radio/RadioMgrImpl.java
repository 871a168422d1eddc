/*
 * Manages radio playback by keeping the shared radio play list supplied with songs fetched on
 * background network threads. playRadio resets the unique radio list when the station id changes,
 * sets its show name, starts it, and then calls checkNowPlayingRadioMusics. That check starts a
 * RqstMoreMusicsThread when the now-playing radio list holds fewer than three songs. The thread
 * tries the request up to three times, parses the reply and hands the songs to
 * onRequestMusicsFinish, which inserts them and may start play. A play-control observer, attached
 * in init and detached in release, trims songs already played on each play event. Two maps keyed
 * by radio id mark requests in flight, so a new request for an id is skipped while its flag is
 * true.
 */
package cn.zenrevik.mod.radio;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log.LogDef.LogType;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.ServiceLevelToLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.thread.KwThreadPool.JobType;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.list.Module;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.IxraVio.OnFetchListener;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.ListenerWrap.StrongReferenceListenerWrap;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.bean.BytesResult.ResultType;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RadioMgrImpl implements IRadioMgr {
    private static final String TAG = "RadioMgrImpl";

    /**
     * Radio id to in-flight flag for play-list refills. It is set true in
     * checkNowPlayingRadioMusics and removed in onRequestMusicsFinish, where a false entry causes
     * the fetched songs to be dropped.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mMapRqstingStatus = new HashMap();
    /**
     * The same kind of flag map, used for getRadioMusic fetches that deliver to a listener instead
     * of the play list.
     */
    private HashMap<Integer, Boolean> radioMusicRqMapStatus = new HashMap();
    /**
     * Every play event trims the played radio songs, and that step also runs a refill check.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        public void IPlayControlObserver_Play(Music music) {
            RadioMgrImpl.this.removePlayedRadios();
        }
    };
    /**
     * The last source string passed to playRadio, reused when the observer triggers a refill.
     */
    private String psrc;

    /**
     * Background job for one radio id. The caller sets its public fields before handing it to the
     * pool, and isFetchRadioMusic chooses between listener delivery and play-list insertion.
     */
    protected class RqstMoreMusicsThread extends Thread {
        private static final String TAG = "RqstMoreMusicsThread";
        public IxraVio.OnFetchListener onFetchListener;
        public String psrc;
        public int mRqstId = 0;
        public String mRqstName = null;
        /**
         * Number of songs asked for in each request.
         */
        public int size = 20;
        public boolean isFetchRadioMusic = false;

        protected RqstMoreMusicsThread() {
        }

        public void run() {
            int i = this.mRqstId;
            Collection collection = null;
            List<MusicInfo> musicInfoList = null;
            boolean bRqstOk = false;
            IRadioAccessor accessor = new RadioAccessorImpl();
            LogMgr.debug(TAG, "[run] run in. mRqstId = " + this.mRqstId);
            // The accessor takes an array of ids, so the single id is wrapped in a one-element
            // array.
            int[] fidList = new int[1];
            fidList[0] = i;
            // The service-level event is keyed by this thread's id. It is ended on success or
            // removed on failure below.
            ServiceLevelToLog.getInstance().startEvent(LogType.RADIO.name(), null, ServiceLevelToLog.quickThreshold, Thread.currentThread().getId());
            // try the request up to 3 times
            for (i = 0; i < 3; i++) {
                BytesResult br = accessor.synRequestRadioMusics(fidList, this.size);
                // A null result or type none counts as a failed attempt. Any other result stops
                // the retries after one parse, even when the parse yields nothing.
                if (!(br == null || br.type == ResultType.none)) {
                    bRqstOk = true;
                    if (this.isFetchRadioMusic) {
                        musicInfoList = RadioJsonParser.parseInfo(br.data, this.mRqstId);
                        break;
                    }
                    collection = RadioJsonParser.parse(br.data, this.mRqstId, this.psrc);
                    break;
                }
                LogMgr.error(TAG, "[run] synRequestRadioMusics failed");
            }
            // A failure is logged with the id and the name. For example, id 12 with no name gives
            // "RADIOID:12|RADIONA:".
            if ((collection == null && musicInfoList == null) || !bRqstOk) {
                StringBuilder message = new StringBuilder().append("RADIOID:").append(this.mRqstId).append("|RADIONA:");
                String radioName = this.mRqstName;
                if (radioName == null) {
                    radioName = "";
                }
                ServiceLevelLogger.logServiceLevel(LogType.RADIO.name(), message.append(radioName).toString(), 1);
                ServiceLevelToLog.getInstance().removeEvent(LogType.RADIO.name(), Thread.currentThread().getId());
            } else {
                ServiceLevelToLog.getInstance().endEvent(LogType.RADIO.name(), Thread.currentThread().getId());
            }
            // In listener mode the songs are wrapped in a root info holding one section named
            // after the radio. A null or empty list reports FAILURE instead.
            if (this.isFetchRadioMusic) {
                if (musicInfoList == null || musicInfoList.size() <= 0) {
                    this.onFetchListener.onFetched(QukuRequestState.FAILURE, "请求数据为空", null);
                } else {
                    OnlineRootInfo rootInfo = new OnlineRootInfo();
                    BaseOnlineSection baseOnlineSection = new OnlineMusic();
                    baseOnlineSection.setName(this.mRqstName);
                    baseOnlineSection.addItems(musicInfoList);
                    rootInfo.add(baseOnlineSection);
                    this.onFetchListener.onFetched(QukuRequestState.SUCCESS, "请求成功", rootInfo);
                }
                // The in-flight entry is removed only when its flag reads true. Either way the
                // thread returns here without touching the play list.
                if (((Boolean) RadioMgrImpl.this.radioMusicRqMapStatus.get(Integer.valueOf(this.mRqstId))).booleanValue()) {
                    RadioMgrImpl.this.radioMusicRqMapStatus.remove(Integer.valueOf(this.mRqstId));
                    return;
                }
                return;
            }
            // In play-list mode the parsed collection, possibly null, is passed on so the inserts
            // happen through the message manager.
            RadioMgrImpl.this.onRequestMusicsFinish(this.mRqstId, collection);
            LogMgr.debug(TAG, "[run] run out. mRqstId = " + this.mRqstId);
        }
    }

    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    /**
     * The refill check runs first with the stored psrc. Then every song before the current index
     * is deleted, so the playing song moves to index 0. For example, index 4 deletes the four
     * songs at 0 through 3.
     */
    private void removePlayedRadios() {
        checkNowPlayingRadioMusics(this.psrc);
        MusicList nowPlayingList = PlayControl.getInstance().getNowPlayingList();
        if (nowPlayingList == null || nowPlayingList.getType() != ListType.LIST_RADIO) {
            LogMgr.debug(TAG, "[removePlayedRadios] is not playing radio");
            return;
        }
        int nPlayIndex = PlayControl.getInstance().getNowPlayMusicIndex();
        LogMgr.debug(TAG, "[removePlayedRadios] should delete " + nPlayIndex + " radios");
        if (nPlayIndex > 0) {
            try {
                Module.getSeldaTia().deleteMusic(ListType.LIST_RADIO.getTypeName(), 0, nPlayIndex);
            } catch (Exception e) {
                LogMgr.logException("Radio", e);
            }
        }
    }

    /**
     * Applies a finished refill through MessageManager.syncRun. The flag entry is removed whenever
     * it is found, but songs are inserted only when the flag was still true and the collection is
     * non-empty.
     */
    protected void onRequestMusicsFinish(final int fid, final Collection<Music> musics) {
        MessageManager.getInstance().syncRun(new Runner() {
            public void call() {
                Boolean bStatus = (Boolean) RadioMgrImpl.this.mMapRqstingStatus.get(Integer.valueOf(fid));
                if (bStatus == null) {
                    LogMgr.warn(RadioMgrImpl.TAG, "[onRequestMusicsFinish] cannot find the task");
                    return;
                }
                RadioMgrImpl.this.mMapRqstingStatus.remove(Integer.valueOf(fid));
                if (!bStatus.booleanValue()) {
                    LogMgr.warn(RadioMgrImpl.TAG, "[onRequestMusicsFinish] the task is already stopped");
                } else if (musics == null || musics.size() < 1) {
                    LogMgr.debug(RadioMgrImpl.TAG, "[onRequestMusicsFinish] music list is empty");
                } else {
                    LogMgr.debug(RadioMgrImpl.TAG, "[onRequestMusicsFinish] musics.size() = " + musics.size());
                    boolean bNeedNotifyPlayCtrl = false;
                    MusicList nowPlayingList = PlayControl.getInstance().getNowPlayingList();
                    // Play is started only for a matching radio id whose list was empty while play
                    // status was STOP or INIT, that is, when playRadio had nothing to play yet.
                    if (nowPlayingList != null && nowPlayingList.getType() == ListType.LIST_RADIO && nowPlayingList.getRadioId() == fid && nowPlayingList.size() < 1 && (PlayControl.getInstance().getStatus() == Status.STOP || PlayControl.getInstance().getStatus() == Status.INIT)) {
                        bNeedNotifyPlayCtrl = true;
                    }
                    for (Music m : musics) {
                        LogMgr.verbose(RadioMgrImpl.TAG, String.format("歌曲名:%s 歌手:%s Rid:%s 时长:%s", new Object[]{m.name, m.artist, Long.valueOf(m.rid), Integer.valueOf(m.duration)}));
                        Module.getSeldaTia().insertMusic(ListType.LIST_RADIO.getTypeName(), m);
                    }
                    LogMgr.debug(RadioMgrImpl.TAG, "[onRequestMusicsFinish] bNeedNotifyPlayCtrl = " + bNeedNotifyPlayCtrl);
                    // The size is read again after the inserts, so play starts at index 0 only if
                    // at least one song went into the list.
                    if (bNeedNotifyPlayCtrl && nowPlayingList.size() > 0) {
                        PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
                        PlayControl.getInstance().play(nowPlayingList, 0);
                    }
                }
            }
        });
    }

    /**
     * Throws RuntimeException when AppConfig has radio disabled. Returns false for an empty name,
     * a missing radio list, or a refused play request.
     */
    public boolean playRadio(int fid, String fname, String psrc) {
        if (!AppConfig.isRadioEnabled()) {
            throw new RuntimeException("此版本不支持电台播放");
        }
        this.psrc = psrc;
        if (TextUtils.isEmpty(fname)) {
            LogMgr.warn(TAG, "[playRadio] showName is empty");
            return false;
        }
        LogMgr.debug(TAG, "[playRadio] id = " + fid + ", name = " + fname);
        MusicList nowPlayingList = PlayControl.getInstance().getNowPlayingList();
        // If this radio id is already playing, only a refill check runs. Otherwise the list is
        // prepared again and play is started.
        if (nowPlayingList == null || nowPlayingList.getType() != ListType.LIST_RADIO || nowPlayingList.getRadioId() != fid || PlayControl.getInstance().getStatus() != Status.PLAYING) {
            ISeldaTia seldaTia = Module.getSeldaTia();
            MusicList radioList = seldaTia.getUniqueList(ListType.LIST_RADIO);
            if (radioList == null) {
                LogMgr.error(TAG, "[playRadio] get radio list failed");
                return false;
            }
            seldaTia.clearList(radioList.getName());
            // Only a change of id deletes the remaining songs, from index 0 through the list size,
            // and stores the new id; the same id keeps its songs. A failed delete is logged, and
            // the reset carries on.
            if (radioList.getRadioId() != fid) {
                LogMgr.debug(TAG, "[playRadio] reset radio list");
                if (radioList.size() > 0) {
                    if (!seldaTia.deleteMusic(ListType.LIST_RADIO.getTypeName(), 0, radioList.size())) {
                        LogMgr.error(TAG, "[playRadio] remove songs failed, size = " + radioList.size());
                    }
                }
                radioList.setRadioId(fid);
            }
            Module.getSeldaTia().changeShowName(radioList.getName(), fname);
            // The refill check runs only after play control has accepted the list.
            if (PlayControl.getInstance().playRadio(radioList)) {
                checkNowPlayingRadioMusics(psrc);
                return true;
            }
            LogMgr.error(TAG, "[playRadio] call playControl.playRadio failed");
            return false;
        } else {
            LogMgr.debug(TAG, "[playRadio] requested radio is playing already");
            checkNowPlayingRadioMusics(psrc);
            return true;
        }
    }

    /**
     * Returns a strong-reference wrapper around the listener, although the thread holds the
     * listener directly. When a fetch for the same cid is already flagged, no thread starts and
     * the new listener is never called.
     */
    public ListenerWrap<OnFetchListener> getRadioMusic(RadioInfo radioInfo, OnFetchListener onFetchListener) {
        ListenerWrap<OnFetchListener> listenerWeakRef = new StrongReferenceListenerWrap();
        listenerWeakRef.setListener(onFetchListener);
        Boolean bStatus = (Boolean) this.radioMusicRqMapStatus.get(Integer.valueOf(radioInfo.getCid()));
        if (bStatus == null || !bStatus.booleanValue()) {
            this.radioMusicRqMapStatus.put(Integer.valueOf(radioInfo.getCid()), Boolean.valueOf(true));
            RqstMoreMusicsThread rqstMoreMusicsThread = new RqstMoreMusicsThread();
            rqstMoreMusicsThread.mRqstId = radioInfo.getCid();
            rqstMoreMusicsThread.mRqstName = radioInfo.getName();
            rqstMoreMusicsThread.onFetchListener = onFetchListener;
            rqstMoreMusicsThread.isFetchRadioMusic = true;
            KwThreadPool.runThread(JobType.NET, rqstMoreMusicsThread);
        } else {
            LogMgr.debug(TAG, "[getRadioMusic] already has thread requesting musics for the radio");
        }
        return listenerWeakRef;
    }

    /**
     * A refill starts only for a radio list with fewer than three songs and no request flagged for
     * its id. For example, two songs left triggers a request, while three does not.
     */
    private void checkNowPlayingRadioMusics(String psrc) {
        MusicList nowPlayingList = PlayControl.getInstance().getNowPlayingList();
        if (nowPlayingList == null) {
            LogMgr.debug(TAG, "[checkNowPlayingRadioMusics] nowPlayingList is null");
            return;
        }
        if (nowPlayingList.getType() != ListType.LIST_RADIO) {
            LogMgr.debug(TAG, "[checkNowPlayingRadioMusics] is not playing radio");
            return;
        }
        boolean bNeedRequestMore = false;
        int fid = nowPlayingList.getRadioId();
        String fanme = nowPlayingList.getShowName();
        if (nowPlayingList.size() < 3) {
            bNeedRequestMore = true;
        }
        if (bNeedRequestMore) {
            Boolean bStatus = (Boolean) this.mMapRqstingStatus.get(Integer.valueOf(fid));
            if (bStatus == null || !bStatus.booleanValue()) {
                this.mMapRqstingStatus.put(Integer.valueOf(fid), Boolean.valueOf(true));
                RqstMoreMusicsThread rqstMoreMusicsThread = new RqstMoreMusicsThread();
                rqstMoreMusicsThread.mRqstId = fid;
                rqstMoreMusicsThread.mRqstName = fanme;
                rqstMoreMusicsThread.psrc = psrc;
                KwThreadPool.runThread(JobType.NET, rqstMoreMusicsThread);
                return;
            }
            LogMgr.debug(TAG, "[checkNowPlayingRadioMusics] already has thread requesting musics for the radio");
            return;
        }
        LogMgr.debug(TAG, "[checkNowPlayingRadioMusics] fid = " + fid + ", bNeedRequestMore = " + bNeedRequestMore);
    }
}
