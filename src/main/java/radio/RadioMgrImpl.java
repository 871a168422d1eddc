/*
 * Keeps a radio-style play list topped up with songs. playRadio prepares the radio list and hands
 * it to the play control, and checkNowPlaying asks for more songs once the list runs short. A
 * request goes either through a callback API for one radio id or through a RadioRequestThread on
 * the network pool. Outside qukuMode, both routes end in onRequestMusicsFinish, which inserts the
 * songs and may start playback at the first one. The requestingRadios map, keyed by radio id,
 * blocks a second request for a radio while one is open. The play listener, added by
 * registerListener and removed by release, trims played songs on each song change or play error
 * and then re-runs the top-up check.
 */
package radio;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import app.log.LogFilter;
import app.log.LogManager;
import app.log.LogUtil;
import app.log.ServiceLevelLog;

import app.base.task.PlayStateListener;
import app.base.task.PositionListener;
import app.base.task.TimedPlayListener;
import app.bean.GenericResult;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.http3.TimeoutUtils;
import app.ixravio.Callback;
import app.ixravio.IxraVio;
import app.ixravio.IxraVioV2;
import app.seldatia.SeldaTiaHolder;
import app.playcontrol.PlayControl;
import app.playcontrol.PlayControlLocator;
import app.playcontrol2.PlayControlImpl;
import app.player5.ServiceHub;

import app.favorite.FavoriteData;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.messagemgr.MessageListener;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.radio.IRadioAccessor;
import cn.zenrevik.mod.radio.RadioAccessorImpl;
import cn.zenrevik.mod.radio.RadioJsonParser;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioMgrImpl implements RadioMgr {
    /**
     * Source tag stamped on fetched songs. It is set from the tip given to playRadio, or filled
     * from the current song's source when checkNowPlaying gets no source.
     */
    protected String cachedSource;
    /**
     * Per radio id, true while a song request is open. checkNowPlaying puts the entry before
     * requesting and onRequestMusicsFinish removes it, so a missing or false entry lets a new
     * request start.
     */
    @SuppressLint("UseSparseArrays")
    protected HashMap<Integer, Boolean> requestingRadios = new HashMap<>();
    /**
     * Read by the request thread in qukuMode, which removes a radio's entry after reporting its
     * result, provided the entry is true.
     */
    protected HashMap<Integer, Boolean> pendingRadios = new HashMap<>();

    /**
     * Passed to the play control when onRequestMusicsFinish starts the list. Every playRadio call
     * overwrites it, and playRadioTimed passes null.
     */
    protected PlayFrom playFrom = PlayFrom.AUTOPLAY;

    /**
     * Reads the target-pause flag of the current play control; a control that is not a
     * PlayControlImpl counts as not paused.
     */
    private boolean isPaused() {
        PlayControl cur = ServiceHub.getNetworkInfo();
        if (cur instanceof PlayControlImpl) {
            return ((PlayControlImpl) cur).isTargetPause();
        }
        return false;
    }

    /**
     * Writes the same flag; for other play control types it does nothing.
     */
    private void setPaused(boolean paused) {
        PlayControl cur = ServiceHub.getNetworkInfo();
        if (cur instanceof PlayControlImpl) {
            ((PlayControlImpl) cur).setTargetPause(paused);
        }
    }

    /**
     * Acts only while a radio list is playing. offset is handed on to the request (-1 from
     * playSourceList and removePlayedRadios). clearPause clears the target-pause flag whether or
     * not a new request starts, so a list that arrives empty-handed can still auto-start later.
     */
    protected void checkNowPlaying(String source, long offset, boolean clearPause) {
        MusicList curPlayList = PlayControlLocator.getPlayControl().getCurPlayList();
        if (curPlayList == null) {
            LogUtil.logInfo("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList is null");
            return;
        }
        ListType type = curPlayList.getType();
        if (type != ListType.LIST_RADIO) {
            LogManager.debug("RadioMgrImpl", "[checkNowPlayingRadioMusics] is not playing radio， type: " + type);
            return;
        }
        final int radioId = curPlayList.getRadioId();
        final String radioName = curPlayList.getRadioName();
        LogUtil.logInfo("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList.size():" + curPlayList.size());
        // more songs are fetched once fewer than three are left in the radio list
        boolean bNeedRequestMore = curPlayList.size() < 3;
        if (!bNeedRequestMore) {
            LogUtil.logInfo("RadioMgrImpl", "[checkNowPlayingRadioMusics] fid = " + radioId + ", bNeedRequestMore = " + bNeedRequestMore);
            return;
        }
        // A missing or false entry means no request is open for this radio; otherwise the call
        // only clears the pause flag further down.
        if (this.requestingRadios.get(radioId) == null || !this.requestingRadios.get(radioId).booleanValue()) {
            if (clearPause) {
                setPaused(false);
            }
            // Source falls back first to cachedSource, then to the current song's source, which is
            // also cached. If all of these are empty, the request goes out with the empty value.
            if (source == null || source.isEmpty()) {
                if (!TextUtils.isEmpty(this.cachedSource)) {
                    source = this.cachedSource;
                } else {
                    Music curMusic = PlayControlLocator.getPlayControl().getCurrentMusic();
                    if (!(curMusic == null || TextUtils.isEmpty(curMusic.source))) {
                        source = curMusic.source;
                        this.cachedSource = source;
                    }
                }
            }
            // Tells typeSlot24 subscribers through onDurationChanged that a request for this radio
            // is starting.
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot24, new MessageManager.TypedSubscriber<PositionListener>() {
                @Override
                public void call() {
                    ob.onDurationChanged(radioId);
                }
            });
            // The flag is set before the request goes out, so a later check for the same radio
            // skips it until onRequestMusicsFinish removes the entry.
            this.requestingRadios.put(radioId, true);
            requestRadioMusics(radioId, radioName, offset, source);
            return;
        }
        LogUtil.logInfo("RadioMgrImpl", "[checkNowPlayingRadioMusics] already has thread requesting musics for the radio");
        if (clearPause) {
            setPaused(false);
        }
    }

    /**
     * Common end point of the callback route and of finishRequest; the code is -1 when it comes
     * from finishRequest. Subscribers on typeSlot24 hear whether any songs arrived, and
     * TimedPlayListener subscribers also get code and message. The list update is wrapped in the
     * Subscriber handed to cancelSubscriber.
     */
    protected void onRequestMusicsFinish(int radioId, List<Music> list, String source, int code, String message) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot24, new MessageManager.TypedSubscriber<PositionListener>() {
            @Override
            public void call() {
                MessageListener current = this.ob;
                if (current instanceof TimedPlayListener) {
                    ((TimedPlayListener) current).onTimedPlayUpdate((long) radioId, list != null && !list.isEmpty(), code, message);
                }
                PositionListener positionListener = this.ob;
                positionListener.onPositionUpdate(radioId, list != null && !list.isEmpty());
            }
        });
        MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                Boolean valueOf = RadioMgrImpl.this.requestingRadios.get(radioId);
                // With no entry for the radio, the result is dropped and the list is not touched.
                if (valueOf == null) {
                    LogUtil.logWarn("RadioMgrImpl", "[onRequestMusicsFinish] cannot find the task");
                } else if (!valueOf.booleanValue()) {
                    RadioMgrImpl.this.requestingRadios.remove(Integer.valueOf(radioId));
                    LogUtil.logWarn("RadioMgrImpl", "[onRequestMusicsFinish] the task is already stopped");
                } else {
                    RadioMgrImpl.this.requestingRadios.remove(Integer.valueOf(radioId));
                    if (list == null || list.size() < 1) {
                        LogUtil.logInfo("RadioMgrImpl", "[onRequestMusicsFinish] music list is empty");
                        return;
                    }
                    // An empty source leaves each song's source and lsrc as they came;
                    // finishRequest always passes null here.
                    if (!TextUtils.isEmpty(source)) {
                        for (Music music : list) {
                            music.source = source;
                            music.lsrc = source;
                        }
                    }
                    LogUtil.logInfo("RadioMgrImpl", "[onRequestMusicsFinish] musics.size() = " + list.size());
                    MusicList curPlayList = PlayControlLocator.getPlayControl().getCurPlayList();
                    boolean bNeedNotifyPlayCtrl = false;
                    // Computed before insertion. It is true only if the current radio list is this
                    // radio and was empty, meaning playback is waiting for songs. For example, an
                    // empty list plus 5 fetched songs gives true, and the size check further down
                    // then sees the inserted songs.
                    if (curPlayList != null && curPlayList.getType() == ListType.LIST_RADIO && curPlayList.getRadioId() == radioId && curPlayList.size() < 1) {
                        bNeedNotifyPlayCtrl = true;
                    }
                    // Songs are inserted only while this radio is still the current list; a result
                    // for a radio that is no longer current is discarded.
                    if (curPlayList != null && curPlayList.getType() == ListType.LIST_RADIO && curPlayList.getRadioId() == radioId) {
                        LogManager.info("RadioMgrImpl", "[onRequestMusicsFinish] 电台ID:" + radioId + " musicSize:" + list.size());
                        SeldaTiaHolder.getInstance().insertMusics(ListType.LIST_RADIO.getListName(), list);
                    }
                    LogUtil.logInfo("RadioMgrImpl", "[onRequestMusicsFinish] bNeedNotifyPlayCtrl = " + bNeedNotifyPlayCtrl);
                    // Starts at index 0 with the saved playFrom unless the target-pause flag is
                    // set. The cast requires the hub to return a PlayControlImpl.
                    if (bNeedNotifyPlayCtrl && curPlayList.size() > 0) {
                        boolean isPaused = RadioMgrImpl.this.isPaused();
                        LogManager.debug("RadioMgrImpl", "[onRequestMusicsFinish] before play-[isPaused:" + isPaused + "]");
                        if (!isPaused) {
                            PlayControlImpl playControlImpl = (PlayControlImpl) ServiceHub.getNetworkInfo();
                            playControlImpl.playListAt(curPlayList, 0);
                            playControlImpl.setPlayFrom(RadioMgrImpl.this.playFrom);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when the radio is already playing, or when playback was handed over with a
     * network. It returns false for an uninitialised player, an empty showName, a missing radio
     * list, a failed playRadio call or no network. In a test environment it throws instead.
     */
    public boolean playRadio(int radioId, String showName, long timeMs, String tip, PlayFrom from) {
        if (!ServiceHub.getNetworkInfo().isInitialized()) {
            LogUtil.logWarn("RadioMgrImpl", "[playRadio] playlist is not ready");
            return false;
        } else if (DeviceUtils2.isTestEnv()) {
            throw new RuntimeException("此版本不支持电台播放");
        } else {
            // playFrom and cachedSource are stored before the showName check, so they change even
            // when the call returns false.
            this.playFrom = from;
            this.cachedSource = tip;
            if (TextUtils.isEmpty(showName)) {
                LogUtil.logWarn("RadioMgrImpl", "[playRadio] showName is empty");
                return false;
            }
            LogUtil.logInfo("RadioMgrImpl", "[playRadio] id = " + radioId + ", name = " + showName);
            MusicList curPlayList = PlayControlLocator.getPlayControl().getCurPlayList();
            // If the same radio is already playing, only the top-up check runs, with timeMs as the
            // request offset.
            if (curPlayList != null && curPlayList.getType() == ListType.LIST_RADIO && curPlayList.getRadioId() == radioId && PlayControlLocator.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                LogUtil.logInfo("RadioMgrImpl", "[playRadio] requested radio is playing already");
                checkNowPlaying(tip, timeMs, true);
                return true;
            }
            ISeldaTia seldaTia = SeldaTiaHolder.getInstance();
            MusicList radioList = seldaTia.getList(ListType.LIST_RADIO);
            if (radioList == null) {
                LogUtil.logError("RadioMgrImpl", "[playRadio] get radio list failed");
                return false;
            }
            // The radio list is cleared every time. If it belonged to another radio, its songs are
            // also deleted and it is re-tagged with the new id, so later results pass the id match
            // in onRequestMusicsFinish.
            seldaTia.clearList(radioList.getName());
            if (radioList.getRadioId() != radioId) {
                LogUtil.logInfo("RadioMgrImpl", "[playRadio] reset radio list");
                if (radioList.size() > 0 && !seldaTia.deleteMusicRange(ListType.LIST_RADIO.getListName(), 0, radioList.size())) {
                    LogUtil.logError("RadioMgrImpl", "[playRadio] remove songs failed, size = " + radioList.size());
                }
                radioList.setRadioId(radioId);
            }
            SeldaTiaHolder.getInstance().changeShowName(radioList.getName(), showName);
            if (!PlayControlLocator.getPlayControl().playRadio(radioList)) {
                LogUtil.logError("RadioMgrImpl", "[playRadio] call playControl.playRadio failed");
                return false;
            } else if (NetworkUtils.isNetworkAvailable()) {
                checkNowPlaying(tip, timeMs, true);
                return true;
            } else {
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3, new MessageManager.TypedSubscriber<PlayStateListener>() {
                    @Override
                    public void call() {
                        this.ob.onPlayError(PlayDelegate.ErrorCode.NO_NETWORK);
                    }
                });
                return false;
            }
        }
    }

    /**
     * Runs on each song change or play error. It deletes the first playPos songs of the radio list
     * (at position 4, the four before the current song) and then checks again whether fewer than
     * three remain.
     */
    protected void removePlayedRadios() {
        MusicList curPlayList = PlayControlLocator.getPlayControl().getCurPlayList();
        if (curPlayList == null) {
            LogManager.warn("RadioMgrImpl", "[removePlayedRadios] nowPlayingList is null");
            return;
        }
        ListType type = curPlayList.getType();
        if (type != ListType.LIST_RADIO) {
            LogManager.warn("RadioMgrImpl", "[removePlayedRadios] is not playing radio, type: " + type);
            return;
        }
        int playPos = PlayControlLocator.getPlayControl().getPlayPos();
        LogManager.debug("RadioMgrImpl", "[removePlayedRadios] should delete " + playPos + " radios");
        if (playPos > 0) {
            // A failed deletion is logged, and the top-up check still runs.
            try {
                SeldaTiaHolder.getInstance().deleteMusicRange(ListType.LIST_RADIO.getListName(), 0, playPos);
            } catch (Exception e) {
                LogManager.errorWithThrowable("RadioMgrImpl", " m:removePlayedRadios ", e);
            }
        }
        checkNowPlaying(this.cachedSource, -1, false);
    }

    /**
     * The callback route passes offset on, and a failure there goes through finishRequest with a
     * null list. Any other id gets a RadioRequestThread on the NET job pool with the default page
     * size of 20.
     */
    protected void requestRadioMusics(final int radioId, String radioName, long offset, final String source) {
        // this radio id is served by its own API instead of the request thread
        if (radioId == 999999) {
            IxraVioV2.fetchZalvoTorMusicByMid(offset, 0, 5, new Callback<List<Music>>() {
                @Override
                public void onResult(GenericResult<List<Music>> genericResult) {
                    if (genericResult.isOk()) {
                        RadioMgrImpl.this.onRequestMusicsFinish(radioId, genericResult.getData(), source, genericResult.getCode(), genericResult.getMessage());
                        return;
                    }
                    LogManager.info("RadioMgrImpl", "请求限免电台数据失败：" + genericResult.getMessage());
                    RadioMgrImpl.this.finishRequest(radioId, null, genericResult.getMessage());
                }
            });
            return;
        }
        RadioRequestThread thread = new RadioRequestThread();
        thread.radioId = radioId;
        thread.radioName = radioName;
        thread.source = source;
        thread.startOffset = offset;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, thread);
    }

    /**
     * Fetches a page of songs for radioId, or song infos when isQukuMode is set. In qukuMode,
     * callback must be set before the thread runs, because handleResult calls it without a null
     * check.
     */
    protected class RadioRequestThread extends Thread {
        public boolean isQukuMode = false;
        public IxraVio.QukuCallback callback;
        /**
         * volatile because run sets it while the timeout callback and handleResult read and clear
         * it, possibly from another thread.
         */
        private volatile boolean running = false;
        private long startOffset;
        public String source;
        /**
         * Registered with TimeoutUtils only when timeoutMs is positive. startTime is taken when
         * the thread object is built, not when run starts, so any wait in the pool counts toward
         * the timeout.
         */
        private TimeoutUtils.TimeoutListener timeoutCallback = new TimeoutUtils.TimeoutListener() {
            private final long startTime = SystemClock.elapsedRealtime();

            @Override
            public long getStartTime() {
                return this.startTime;
            }

            @Override
            public long getTimeoutMillis() {
                // Read at call time, so the timeoutMs field declared below is already set even
                // though it follows this initializer.
                return timeoutMs;
            }

            @Override
            public boolean isAlive() {
                // Becomes false once handleResult has run, so the timeout sees the request as
                // finished.
                return running;
            }

            @Override
            public void onTimeout() {
                LogManager.warn("RqstMoreMusicsThread", "TimeoutUtils timeout running " + running);
                // On timeout, a failure is reported with both lists null.
                if (running) {
                    handleResult((List<Music>) null, (List<MusicInfo>) null);
                }
            }
        };
        /**
         * Request timeout taken from the ad manager; zero or less means no timeout is registered.
         */
        private final long timeoutMs = ServiceHub.getAdMgr().getRequestTimeout();
        public int pageSize = 20;
        public int radioId = 0;
        public String radioName = null;

        private void startTimeout(long timeoutMs) {
            if (timeoutMs > 0) {
                TimeoutUtils.getInstance().addListener(this.timeoutCallback);
            }
        }

        // only the first caller, the request or the timeout, reports a result
        private void handleResult(List<Music> musicList, List<MusicInfo> musicInfos) {
            LogManager.info("RqstMoreMusicsThread", "[run] handleResult running " + this.running);
            if (this.running) {
                this.running = false;
                // Both lists null means failure: a realtime log with radio id and name is sent,
                // and the service-level event is removed rather than ended.
                if (musicList == null && musicInfos == null) {
                    LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RADIO.name(), "RADIOID:" + RadioRequestThread.this.radioId + "|RADIONA:" + (RadioRequestThread.this.radioName == null ? "" : RadioRequestThread.this.radioName), 1);
                    ServiceLevelLog.getInstance().removeEvent(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
                } else {
                    ServiceLevelLog.getInstance().endEvent(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
                }

                // qukuMode wraps the infos as one OnlineMusic section named after the radio and
                // hands it to callback. The play list and finishRequest are not involved.
                if (this.isQukuMode) {
                    if (musicInfos != null && !musicInfos.isEmpty()) {
                        FavoriteData collection = new FavoriteData();
                        BaseOnlineSection onlineMusic = new OnlineMusic();
                        onlineMusic.setName(RadioRequestThread.this.radioName);
                        onlineMusic.setMusicInfos(musicInfos);
                        collection.addSection(onlineMusic);
                        callback.onQukuResult(QukuRequestState.SUCCESS, "请求成功", collection);
                    } else {
                        callback.onQukuResult(QukuRequestState.FAILURE, "请求数据为空", null);
                    }

                    Boolean isRequesting = RadioMgrImpl.this.pendingRadios.get(RadioRequestThread.this.radioId);
                    if (isRequesting != null && isRequesting.booleanValue()) {
                        RadioMgrImpl.this.pendingRadios.remove(RadioRequestThread.this.radioId);
                    }
                } else {
                    // Normal mode ends through finishRequest, which leads to the requestingRadios
                    // cleanup and the list insertion.
                    RadioMgrImpl.this.finishRequest(RadioRequestThread.this.radioId, musicList, "");
                }

                LogManager.debug("RqstMoreMusicsThread", "[run] run out. mRqstId = " + RadioRequestThread.this.radioId + ", name: " + RadioRequestThread.this.radioName);
            }
        }

        @Override
        public void run() {
            List<Music> musics = null;
            List<MusicInfo> musicInfos = null;

            int[] reqIds = new int[]{RadioRequestThread.this.radioId};
            IRadioAccessor requester = new RadioAccessorImpl();

            LogManager.debug("RqstMoreMusicsThread", "[run] run in. mRqstId = " + RadioRequestThread.this.radioId + ", name: " + RadioRequestThread.this.radioName);
            ServiceLevelLog.getInstance().startEvent(LogDef.LogType.RADIO.name(), null, ServiceLevelLog.playTimeout, Thread.currentThread().getId());
            // running is set before the timeout is registered, so a timeout that fires early is
            // still acted on.
            RadioRequestThread.this.running = true;
            this.startTimeout(this.timeoutMs);

            // up to three attempts, as long as no timeout has ended the request
            for (int i = 0; i < 3; i++) {
                BytesResult result = requester.synRequestRadioMusics(reqIds, this.pageSize);
                // A failed attempt is retried only while running. If the timeout has already
                // reported, the loop breaks and the handleResult call below does nothing. Three
                // failures leave both lists null, which reports a failure.
                if (result == null || result.type == BytesResult.ResultType.none) {
                    LogManager.error("RqstMoreMusicsThread", "[run] synRequestRadioMusics failed, running " + this.running);
                    if (this.running) {
                        continue;
                    }
                } else if (this.isQukuMode) {
                    musicInfos = RadioJsonParser.parseInfo(result.data, RadioRequestThread.this.radioId);
                } else {
                    // The parsed songs are copied into a new ArrayList.
                    musics = new ArrayList<>(RadioJsonParser.parse(result.data, RadioRequestThread.this.radioId, RadioRequestThread.this.source));
                }
                break;
            }
            this.handleResult(musics, musicInfos);
        }
    }

    /**
     * Must be called for played songs to be trimmed; release removes the same listener.
     */
    @Override
    public void registerListener() {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, this.playListener);
    }

    /**
     * Reports the end of a request without a source, with code -1, so songs keep the source they
     * came with.
     */
    protected void finishRequest(int radioId, List<Music> list, String message) {
        onRequestMusicsFinish(radioId, list, null, -1, message);
    }

    @Override
    public boolean playRadioTimed(int radioId, String showName, long timeMs, String tip) {
        // Keeps timeMs as the request offset; playFrom becomes null.
        return playRadio(radioId, showName, timeMs, tip, null);
    }

    @Override
    public boolean playSourceList(int radioId, String showName, String tip, PlayFrom from) {
        // Uses -1 as the request offset.
        return playRadio(radioId, showName, -1, tip, from);
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, this.playListener);
    }

    /**
     * Both callbacks trim played songs and top up the list, so a play error on a radio song still
     * leads to fetching more.
     */
    private EmptyKaraokeListener playListener = new EmptyKaraokeListener() {
        @Override
        public void onMusicChanged(Music music) {
            RadioMgrImpl.this.removePlayedRadios();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            RadioMgrImpl.this.removePlayedRadios();
        }
    };
}
