/*
 * Records vehicle location fixes into a shared buffer and sends them in batches as protobuf Record
 * messages over the push channel. When the network, the push connection or report permission is
 * missing, records go to a capped on-disk cache instead. Location callbacks go through
 * recordLocation, which thins points with checkInterval and appends them to mPoints; a
 * SenderThread drains that list every five seconds, refreshes power and app-state fields in
 * mExtDataJson and calls sendPoints. Navigation listeners, IPC events and a broadcast receiver
 * feed destination, ETA, yaw and mode data into mDestInfo and mExtDataJson under mExtDataLock.
 * init must run before start so the account provider, speed tracker and track-report helper exist,
 * and release undoes the registrations.
 */
package com.tencent.taes.tracereport.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarEtaInfo;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarNaviRoadConditionInfo;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarStartStopEvent;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarYawEvent;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.infodispatcher.IInfoDispatchApi;
import com.tencent.taes.remote.api.infodispatcher.listener.OnETAInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnNaviRoadConditionInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnStartStopEventListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnYawEventListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;
import com.tencent.taes.remote.api.push.IPushApi;
import com.tencent.taes.tracereport.TraceLog;
import com.tencent.taes.tracereport.trace.navitrace.NaviTraceManager;
import com.tencent.taes.tracereport.trace.navitrace.NaviTraceState;
import com.tencent.taes.tracereport.trace.power.PowerMonitor;
import com.tencent.taes.util.AndroidUtils;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.NetworkUtils;
import com.tencent.taes.util.protomsg.ProtoMessage;
import com.tencent.taespushclient.ConnectionStateListener;
import com.tencent.taespushclient.TaesPushClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance obtained through getInstance; it also receives framework IPC events for
 * the scene and destination topics it subscribes to in init.
 */
public class TraceRecorder implements IEventListener {
    /**
     * Minimum gap in milliseconds between kept points while the car is judged stationary in
     * checkInterval.
     */
    private static int sStillInterval = 5000; // 5000 millisecond;
    /**
     * Minimum gap between kept points while moving; a fix is kept only when more than this many
     * milliseconds have passed since the last kept moving point.
     */
    private static int sMoveInterval = 1000; // routing 1s
    /**
     * Sleep between SenderThread cycles, so buffered points go out roughly every five seconds.
     */
    private static int sSendInterval = 5 * 1000;//5s


    /**
     * Elapsed-realtime stamp of the first point in the current session, used as the base for each
     * point's since value.
     */
    private long mStartElapsed;
    /**
     * Points recorded in the current session; getSessionId resets it to 0 when it issues a new id,
     * which makes the next point restart the since clock.
     */
    private int mPointCount; // count to store location
    /**
     * Created in init; decides when a new session starts and receives each kept point's speed.
     */
    private SpeedTracker mSpeedTracker;
    private long mAppVersionCode;
    private String mAppVersionName;
    /**
     * location manager
     */
    private ILocationApi mLocationApi;
    /**
     * push sdk
     */
    private IPushApi mPushApi;
    /**
     * car info notify sdk
     */
    private IInfoDispatchApi mInfoDispatchApi;

    /**
     * Destination used instead of mDestInfo while mUseMockTrace is set; written by
     * setMockDestInfo.
     */
    private volatile ProtoMessage.DestInfo mMockDestInfo;

    /**
     * Destination attached to each outgoing record; set by a navigation start event or a
     * destination IPC event, and cleared on a stop event.
     */
    private volatile ProtoMessage.DestInfo mDestInfo;

    private AcquireTrackReport mTrackReport;

    private NaviStatusReceiver mNaviStatusReceiver;

    private MMKV mKv;

    /**
     * Event topic carrying scene type and route ids; subscribed in init, handled in onEvent and
     * unsubscribed in release.
     */
    private String mSceneEventName = "navi_scene_type";
    private String mSessionId;                         // session id
    /**
     * Taken from ContextHolder when the instance is built; setContext can replace it before init
     * runs.
     */
    private Context mContext = ContextHolder.getContext();

    /**
     * Wall-clock time of the last kept stationary point; starting at 0 lets the first stationary
     * fix pass the check.
     */
    private volatile double mStillTimer = 0; //timer
    /**
     * Wall-clock time of the last kept moving point; starting at 0 lets the first moving fix pass
     * the check.
     */
    private volatile double mMoveTimer = 0; //timer
    private long mMileage;                            // 本session历程
    private float mMaxSpeed; // 本session最大速度
    
    /**
     * Scene mode read by computeStatus; 2 is the only value this class assigns to it.
     */
    private int mSceneMode = 2;
    /**
     * Scene mode seen at the previous send; starting at 1 makes the first computeStatus call
     * return 1.
     */
    private int mLastSceneMode = 1;

    /**
     * Grid cell (degrees times 100000) of the last kept point, compared in checkInterval to decide
     * whether the car has moved.
     */
    long mLastLongitude = 0, mLastLatitude = 0;

    private boolean mIsInNavi;
    private boolean mIsInCruise;
    /**
     * When true, records from a signed-in user are flagged hidden; kept in preferences so the
     * value survives restarts.
     */
    private boolean mHideRecord;

    /**
     * Sequence number incremented once per built record, across sessions.
     */
    private long mSeqId = 0; // seq id

    /**
     * Points waiting for the next send; guarded by its own monitor because location callbacks add
     * to it while the sender thread drains it.
     */
    private final ArrayList<TracePoint> mPoints = new ArrayList<>();

    // consumer数据
    private SenderThread mSenderThread;
    /**
     * Opened in init; NaviStatusReceiver writes the hide flag back here.
     */
    private SharedPreferences mPrefs;

    /**
     * Set by the first init call; recordLocation drops every fix until it is true.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Guards start so the sender thread and location listener are registered once until release
     * clears it.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);

    private AccountInfoProvider mAccountProvider;
    // push connect state
    private boolean mIsPushConnected;
    private ConnectionStateListener mPushConnectionListener = null;
    /**
     * Lock for each read and write of mExtDataJson, since listener threads and the sender thread
     * both touch it.
     */
    private Object mExtDataLock = new Object();
    /**
     * Reused holder for power readings, merged into mExtDataJson on every sender cycle.
     */
    private JSONObject mPowerJson = new JSONObject();
    /**
     * Shared by the ETA and road-condition listeners, so it accumulates remaining and full course
     * distance and time under one eta key.
     */
    private JSONObject mEtaJson = new JSONObject();
    private JSONObject mAppStateJson = new JSONObject();
    private JSONObject mOnCreateJson = new JSONObject();
    /**
     * When true, real location callbacks are ignored and mMockDestInfo replaces mDestInfo in
     * records.
     */
    private volatile boolean mUseMockTrace = false;
    /**
     * Key/value data serialized as a string into each record's scene extra data field.
     */
    private volatile JSONObject mExtDataJson = new JSONObject();
    /**
     * location notify listener
     */
    private GeoOriginalLocationListener mLocationListener = new GeoOriginalLocationListener() {
        @Override
        public void onOriginalLocationChange(LocationBean bean, int locationError, String locationReason) {
            // In mock mode real fixes are dropped here; points can still arrive through
            // onLocation.
            if (mUseMockTrace) return;
            recordLocation(bean, locationError, locationReason);
        }
    };

    // 车机导航起止事件监听器，终点POI ID用这个回调下来的信息设置
    private OnStartStopEventListener mStartStopListener = new OnStartStopEventListener() {
        @Override
        public void onStartStopEvent(WeCarStartStopEvent weCarStartStopEvent) {
            TraceLog.info("TraceRecorder", "onStartStopEvent  weCarStartStopEvent.eventType = " + weCarStartStopEvent.eventType);
            int eventType = weCarStartStopEvent.eventType;
            // Event type 1 starts navigation, -1 and 2 end it below, and any other value is
            // ignored.
            if (1 == eventType) {
                // NAVI_START
                ProtoMessage.DestInfo.Builder destInfo = ProtoMessage.DestInfo.newBuilder();
                TraceLog.info("TraceRecorder", "NAVI START endNode = " + weCarStartStopEvent.endNode);
                // Without an end node the previous destination stays in place.
                if (weCarStartStopEvent.endNode != null) {
                    // Rounds to six decimals: 39.90876543 times 1e6 is 39908765.43, rounded to
                    // 39908765, then divided back to 39.908765.
                    destInfo.setDestLat((double)Math.round(weCarStartStopEvent.endNode.latitude*1e6)/1e6);
                    destInfo.setDestLon((double)Math.round(weCarStartStopEvent.endNode.longitude*1e6)/1e6);
                    destInfo.setPOIId(weCarStartStopEvent.endNode.name);
                    mDestInfo = destInfo.build();
                }
                JSONObject extdata = new JSONObject();
                try {
                    int mode = weCarStartStopEvent.mode;
                    // Maps the event mode to a naviMode code: navigation gives 1 when real and 2
                    // otherwise, cruise gives 3, commute gives 4; an unknown mode merges an empty
                    // object and changes nothing.
                    switch (mode) {
                        case 1:
                            TraceLog.info("TraceRecorder", "StartStop NAVI");
                            if (weCarStartStopEvent.isRealNavi) {
                                extdata.put("naviMode", 1);
                            } else {
                                extdata.put("naviMode", 2);
                            }
                            break;
                        case 2:
                            TraceLog.info("TraceRecorder", "StartStop CRUISE");
                            extdata.put("naviMode", 3);
                            break;
                        case 3:
                            TraceLog.info("TraceRecorder", "StartStop COMMUTE");
                            extdata.put("naviMode", 4);
                            break;
                        default:
                            break;
                    }
                    mergeExtData(extdata);
                } catch (JSONException e) {
                    TraceLog.info("TraceRecorder", "onStartStopEvent ", e);
                }

            } else if (-1 == eventType || 2 == eventType) {
                // INVALID OR STOP
                TraceLog.info("TraceRecorder", "NAVI INVALID OR STOP");
                // Clearing the destination and the navigation keys keeps later records from
                // carrying the finished trip's data.
                mDestInfo = null;
                removeExtData("naviMode", "eta", "yawEventType");
            }

        }
    };

    private OnETAInfoListener mEtaListener = new OnETAInfoListener() {
        @Override
        public void onETAInfoChanged(WeCarEtaInfo weCarEtaInfo) {
            JSONObject extdata = new JSONObject();
            try {
                // Values go into the shared mEtaJson rather than a fresh object so the
                // road-condition fields stay next to them under the same key.
                mEtaJson.put("remainCourseDis", weCarEtaInfo.remainDisInMetre);
                mEtaJson.put("remainCourseTime", weCarEtaInfo.remainTimeInSecond);
                extdata.put("eta", mEtaJson);
                mergeExtData(extdata);
                TraceLog.info("TraceRecorder", "onETAInfoChanged mETAJsonObj:" + mEtaJson.toString());
            } catch (JSONException e) {
                TraceLog.info("TraceRecorder", "onETAInfoChanged ", e);
            }
        }
    };

    private OnNaviRoadConditionInfoListener mRoadConditionListener = new OnNaviRoadConditionInfoListener() {
        @Override
        public void onNaviRoadConditionInfo(WeCarNaviRoadConditionInfo weCarNaviRoadConditionInfo) {
            JSONObject extdata = new JSONObject();
            try {
                // Adds total route length and time to the same mEtaJson that the ETA listener
                // fills.
                mEtaJson.put("fullCourseDis", weCarNaviRoadConditionInfo.routeTotalLen);
                mEtaJson.put("fullCourseTime", weCarNaviRoadConditionInfo.etaTime);
                extdata.put("eta", mEtaJson);
                mergeExtData(extdata);
            } catch (JSONException e) {
                TraceLog.info("TraceRecorder", "onNaviRoadConditionInfo ", e);
            }
        }
    };

    private OnYawEventListener mYawListener = new OnYawEventListener() {
        @Override
        public void onYawEvent(WeCarYawEvent weCarYawEvent) {
            JSONObject navData = new JSONObject();
            try {
                // The latest yaw event type replaces the previous one in the extra data until a
                // stop event removes it.
                navData.put("yawEventType", weCarYawEvent.eventType);
                mergeExtData(navData);
            } catch (JSONException e) {
                TraceLog.info("TraceRecorder", "onYawEvent " + e.getLocalizedMessage(), e);
            }
        }
    };
    private AcquireTrackReport.TrackReportListener mTrackReportListener = new AcquireTrackReport.TrackReportListener() {
        @Override
        public void onSwitchTrackReport(boolean mIsNeedReport) {
            // Report permission switching on starts a sender thread if none is running; switching
            // off stops the current one.
            if (mIsNeedReport) {
                startSenderThread();
            } else {
                stopSenderThread();
            }
        }
    };

    /**
     * In-memory list of Base64 records built while uploads are blocked; capped at mMaxCacheSize,
     * with the oldest dropped first.
     */
    private ArrayList<String> mNoNetCache = new ArrayList();


    /**
     * Offline records added since the last disk write; the file is rewritten when this reaches
     * mCacheWriteThreshold.
     */
    private int mNoNetCount = 0;
    private final int mMaxCacheSize = 300;
    private final int mCacheWriteThreshold = 30;


    private int mSendCountdown = 4;


    /**
     * Handles the two subscribed IPC topics: the scene topic updates the shared navigation trace
     * state and the destination topic replaces mDestInfo; null events and other names are ignored.
     */
    @Override
    public void onEvent(IPCEvent event) {
        TraceLog.info("TraceRecorder", "handleNaviScene event :" + event);
        if (event == null) {
            return;
        }
        if (mSceneEventName.equals(event.name)) {
            Bundle sceneData = event.data;
            // EXTRA_TYPE 1 maps to route planning, 2 to navigation, and anything else, including a
            // missing key read as 0, to unknown.
            int sceneType = sceneData.getInt("EXTRA_TYPE", 0);
            String currentRouteId = sceneData.getString("current_route_id");
            String originalRouteId = sceneData.getString("original_route_id");
            String sessionId = sceneData.getString("current_session_id");
            ArrayList<String> routeIds = sceneData.getStringArrayList("all_route_ids");
            ProtoMessage.SCENCETYPE type = ProtoMessage.SCENCETYPE.ST_UNKNOWN;
            switch (sceneType) {
                case 1: {
                    type = ProtoMessage.SCENCETYPE.ST_CAR_ROUTE;
                    break;
                }
                case 2: {
                    type = ProtoMessage.SCENCETYPE.ST_CAR_NAV;
                    break;
                }
                default:
                    break;
            }
            // buildScenceInfo reads this scene type back when each record is built.
            NaviTraceState.getInstance().sceneType = type;
            NaviTraceState.getInstance().setCurrentRouteId(currentRouteId);
            NaviTraceState.getInstance().setOriginalRouteId(originalRouteId);
            NaviTraceState.getInstance().setSessionId(sessionId);
            NaviTraceState.getInstance().setRouteIds(routeIds);
            TraceLog.info("TraceRecorder", "handleNaviScene sceneType:" + sceneType + ", sessionId = " + sessionId + ", routeIds = " +
                    routeIds + ", originalRouteId = " + originalRouteId + ", currentRouteId = " + currentRouteId);

        } else if ("dest_info_type".equals(event.name)) {
            ProtoMessage.DestInfo.Builder destInfo = ProtoMessage.DestInfo.newBuilder();
            Bundle sceneData = event.data;
            String name = sceneData.getString("destName");
            // A missing latitude or longitude key reads as 0.0 from the Bundle and is stored as
            // is.
            double strlatitude = sceneData.getDouble("destLatitude");
            double longitude = sceneData.getDouble("destLongitude");
            TraceLog.info("TraceRecorder", "DEST_INFO_TYPE name = " + name);

            destInfo.setDestLat((double)Math.round(strlatitude*1e6)/1e6);
            destInfo.setDestLon((double)Math.round(longitude*1e6)/1e6);
            destInfo.setPOIId(name);
            mDestInfo = destInfo.build();
        }
    }

    /**
     * Private so the holder class below is the only place an instance is created.
     */
    private TraceRecorder() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees it is created once.
     */
    private static class SingletonHolder {
        static final TraceRecorder instance = new TraceRecorder();
    }

    public static TraceRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 生成session id
     * @return SessionId
     */
    private String getSessionId() {
        // A new UUID is issued when none exists yet or the speed tracker asks for a new session;
        // resetting the last grid cell keeps the first fix from matching the old cell, and
        // resetting the point count restarts the since clock.
        if (TextUtils.isEmpty(mSessionId) || mSpeedTracker.shouldRenewSession()) {
            mSessionId = UUID.randomUUID().toString();
            mLastLongitude = mLastLatitude = 0;
            mPointCount = 0;
            TraceLog.info("TraceRecorder", "sid=" + mSessionId);
        }
        return mSessionId;
    }

    private void startSenderThread() {
        // Replaces the thread when it was never made, has been interrupted or has finished; a live
        // thread is kept, so repeated calls run one thread.
        if (mSenderThread == null || mSenderThread.isInterrupted() || !mSenderThread.isAlive()) {
            mSenderThread = new SenderThread();
            mSenderThread.start();
        }
    }

    private void stopSenderThread() {
        if (mSenderThread != null && mSenderThread.isAlive()) {
            // The stop flag is set before the interrupt so a thread woken from its sleep sees it
            // and leaves its loop.
            mSenderThread.requestStop();
            mSenderThread.interrupt();
            mSenderThread = null;
        }
    }

    /**
     * Reads each line of the offline cache file, creating the directory and an empty file when
     * missing, then deletes the file, so each call consumes the stored records; on an exception it
     * returns the lines read so far.
     */
    private ArrayList<String> readNoNetPoints() {
        ArrayList<String> list = new ArrayList<>();
        BufferedReader reader = null;
        try {

            String path = mContext.getFilesDir().getAbsolutePath() + File.separator + "tencent/gps";

            File traceFile = new File(path + File.separator + "gps.dat");
            if (!traceFile.getParentFile().exists()) {
                traceFile.getParentFile().mkdirs();
            }
            if (!traceFile.exists()) {
                traceFile.createNewFile();
            }
            reader = new BufferedReader(new FileReader(traceFile.getAbsolutePath()));
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                list.add(readLine);
            }
            // After the delete the caller holds the only copy and must write the records back or
            // upload them.
            if (traceFile.exists() && traceFile.isFile()) {
                traceFile.delete();
            }
        } catch (Exception e) {
            TraceLog.info("TraceRecorder", "readNonetGpsTracePoint", e);
        } catch (OutOfMemoryError e) {
            // Running out of memory on a large file is caught as well, and the partial list is
            // returned.
            System.gc();
            TraceLog.info("TraceRecorder", "readNonetGpsTracePoint", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    // 上报无网络状态的点
    private void uploadCachedPoints() {
        // Without a push API the file is not read, since reading it would delete it.
        if (mPushApi != null) {
            try {
                ArrayList<String> result = readNoNetPoints();
                for (int i = 0; i < result.size(); ++i) {
                    // Each cached record gets its own nonce and a fresh upload time before it is
                    // encoded again.
                    long nonce = mAccountProvider.getNonce();
                    ProtoMessage.Record.Builder builder = ProtoMessage.Record.newBuilder(
                            ProtoMessage.Record.parseFrom(android.util.Base64.decode(result.get(i), android.util.Base64.NO_WRAP)));
                    builder.setUploadTime(System.currentTimeMillis());
                    TraceLog.info("TraceRecorder", "convert: " + builder.build().toString());
                    String content = Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP);
                    mPushApi.addMessage(content, 3, nonce);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called on every sender cycle so each record carries the current power readings.
     */
    private void collectPowerInfo() {
        try {
            mPowerJson.put("powerType", PowerMonitor.getInstance().getPowerType());
            mPowerJson.put("powerLevel", PowerMonitor.getInstance().getPowerLevel());
            mPowerJson.put("estimatedMileage", PowerMonitor.getInstance().getEstimatedMileage());
            mPowerJson.put("powerPercentage", PowerMonitor.getInstance().getPowerPercentage());
            mPowerJson.put("power", PowerMonitor.getInstance().getPower());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Merged even when a put failed, so the keys already set still go out.
        mergeExtData(mPowerJson);
    }

    /**
     * Opens the key-value store lazily if init has not, then merges the int it gets for the create
     * key into the extra data on every sender cycle.
     */
    private void collectOnCreateInfo() {
        try {
            if (mKv == null) {
                mKv = MMKV.mmkvWithID("TraceReport", 2);
                TraceLog.warn("TraceRecorder", "setWeCarOnCreate kv == null. kv = " + mKv);
            }
            if (mKv != null) {
                int weCarOnCreate = mKv.b("weCarOnCreate");
                mKv.b("weCarOnCreate", 0);
                TraceLog.info("TraceRecorder", "setWeCarOnCreate weCarOnCreate = " + weCarOnCreate);
                mOnCreateJson.put("weCarOnCreate", weCarOnCreate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeExtData(mOnCreateJson);
    }

    /**
     * Opens the key-value store lazily if needed and copies the stored app-state string into the
     * extra data on every sender cycle.
     */
    private void collectAppStateInfo() {
        try {
            if (mKv == null) {
                mKv = MMKV.mmkvWithID("TraceReport", 2);
                TraceLog.warn("TraceRecorder", "setAppStateInfo kv == null. kv = " + mKv);
            }
            if (mKv != null) {
                String appStateInfo = mKv.decodeString("weCarAppStateInfo");
                TraceLog.info("TraceRecorder", "setAppStateInfo appStateInfo = " + appStateInfo);
                mAppStateJson.put("weCarAppStateInfo", appStateInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeExtData(mAppStateJson);

    }

    /**
     * Returns scene info only when the scene type is not unknown and navigation extra data is
     * being built; otherwise null, and sendPoints leaves the field unset.
     */
    private ProtoMessage.ScenceInfo buildScenceInfo() {
        if (ProtoMessage.SCENCETYPE.ST_UNKNOWN != NaviTraceState.sceneType && NaviTraceState.getInstance().navExtraDataBuilder != null) {

            ProtoMessage.ScenceInfo.Builder info = ProtoMessage.ScenceInfo.newBuilder();
            info.setScenceType(NaviTraceState.getInstance().sceneType);
            info.setNavExtraData(NaviTraceState.getInstance().navExtraDataBuilder.build());

            return info.build();
        }
        return null;
    }

    /**
     * Called once per send so the next computeStatus compares against this send's mode.
     */
    private void commitSceneMode() {
        mLastSceneMode = mSceneMode;
    }

    /**
     * Maps previous and current scene modes to a status: 1 then 2 gives 1, 2 then 2 gives 2, and
     * every other pair, including 1 then 1, gives 3, which recordLocation treats as a finished
     * trace. With the starting values the first send gets 1 and later ones 2.
     */
    private int computeStatus() {
        int st = 3;
        if (mSceneMode == 2 && mLastSceneMode == 1) {
            st = 1;
        } else if (mSceneMode == 1 && mLastSceneMode == 2) {
            st = 3;
        } else if (mSceneMode == 2 && mLastSceneMode == 2) {
            st = 2;
        }
        return st;
    }

    /**
     * Copies and clears the buffer in one locked step so no point added by a location callback is
     * lost or sent twice.
     */
    private ArrayList<TracePoint> drainPoints() {
        ArrayList<TracePoint> list = new ArrayList<>();
        synchronized (mPoints) {
            list.addAll(mPoints);
            mPoints.clear();
        }
        return list;
    }

    /**
     * 开启口子
     */
    public void start() {
        // Only the first call after construction or release does the work: it starts trace
        // management, the sender thread and the real location listener.
        if (mStarted.compareAndSet(false, true)) {
            TraceLog.info("TraceRecorder", "start ");
            NaviTraceManager.getInstance().start();
            startSenderThread();
            if (null != mLocationApi) {
                mLocationApi.registerOriginalLocationInfoListener(mLocationListener);
            }
        }
    }

    /**
     * Undoes the subscriptions, listeners and receiver set up by init, start and
     * setInfoDispatchApi, and stops the sender thread.
     */
    public void release() {
        TraceLog.info("TraceRecorder", "release");
        PowerMonitor.getInstance().release();
        TAESFrameworkManager.getInstance().getEventDispatcher().unsubscribe(mSceneEventName, this);
        TAESFrameworkManager.getInstance().getEventDispatcher().unsubscribe("dest_info_type", this);
        // Clearing the flag lets a later start run again.
        mStarted.set(false);
        if (mSenderThread != null) {
            mSenderThread.requestStop();
            mSenderThread.interrupt();
            mSenderThread = null;
        }
        if (null != mLocationApi) {
            mLocationApi.unregisterOriginalLocationInfoListener(mLocationListener);
        }

        if (mInfoDispatchApi != null) {
            mInfoDispatchApi.unregisterStartStopEventListener(mStartStopListener);
            mInfoDispatchApi.unregisterETAInfoListener(mEtaListener);
            mInfoDispatchApi.unregisterNaviRoadConditionInfoListener(mRoadConditionListener);
            mInfoDispatchApi.unregisterYawEventListener(mYawListener);
        }
        NaviTraceManager.getInstance().stop();

        if (mContext != null && mNaviStatusReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, which is caught and
                // logged.
                mContext.unregisterReceiver(mNaviStatusReceiver);
                mNaviStatusReceiver = null;
            } catch (Exception e) {
                TraceLog.warn("TraceRecorder", e.getMessage());
            }
        }

        TaesPushClient.getInstance().removeConnectionStateListener(mPushConnectionListener);
        if (null != mTrackReport) {
            mTrackReport.release();
        }
    }

    /**
     * Set this before init and start: both use the location API only when it is non-null.
     */
    public void setLocationApi(ILocationApi locationApi) {
        this.mLocationApi = locationApi;
    }

    /**
     * Push client setup waits for the push component to load; on success it initializes the client
     * with that component's host package and tracks the connection in mIsPushConnected, which
     * sendPoints and the sender thread require before uploading.
     */
    private void registerPushClient(final Context pContext) {
        if (mPushConnectionListener != null) {
            TaesPushClient.getInstance().removeConnectionStateListener(mPushConnectionListener);
        }
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                String pushHostPkg = TAESFrameworkManager.getInstance().getModuleHostPkgName("Push");
                if (!TextUtils.isEmpty(pushHostPkg)) {
                    TaesPushClient.getInstance().init(pContext, pushHostPkg, "com.tencent.taes.push.PushDispatchService");
                    mPushConnectionListener = new ConnectionStateListener() {
                        @Override
                        public void onPushConnectionStateChanged(int state) {
                            TraceLog.info("TraceRecorder", "onPushConnectionStateChanged state = " + state);
                            // State 1 counts as connected; any other state blocks uploads and
                            // sends records to the offline cache.
                            mIsPushConnected = state == 1;
                        }
                    };
                    TaesPushClient.getInstance().addConnectionStateListener(mPushConnectionListener);
                    TraceLog.info("TraceRecorder", "registerPushConnectListener:pushHostPkg:" + pushHostPkg);
                    // Removed after a successful setup so a later load event does not add a second
                    // connection listener.
                    TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);
                } else {
                    TraceLog.warn("TraceRecorder", "SceneLifeCycle.onLoadLocalCompsComplete: Host Pkg Name Err!");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    public void setPushApi(IPushApi pushApi) {
        this.mPushApi = pushApi;
    }

    /**
     * Registers all four navigation listeners at once; the argument is used immediately, so it
     * must not be null, and release unregisters the same listeners.
     */
    public void setInfoDispatchApi(IInfoDispatchApi iInfoDispatchApi) {
        this.mInfoDispatchApi = iInfoDispatchApi;
        mInfoDispatchApi.registerStartStopEventListener(mStartStopListener);
        mInfoDispatchApi.registerETAInfoListener(mEtaListener);
        mInfoDispatchApi.registerNaviRoadConditionInfoListener(mRoadConditionListener);
        mInfoDispatchApi.registerYawEventListener(mYawListener);
    }

    /**
     * Copies one buffered point field by field into a Location message; the status is read when
     * the batch is sent, not when the point was recorded.
     */
    private ProtoMessage.Location toLocationProto(TracePoint point) {
        ProtoMessage.Location.Builder location = ProtoMessage.Location.newBuilder();
        location.setCoorType(point.coorType);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.setAltitude(point.altitude);
        location.setSpeed(point.speed);
        location.setBearing(point.bearing);
        location.setAccuracy(point.accuracy);
        location.setSataliteNum(point.satellitesNum);
        location.setCmt(point.clienttime);
        location.setGmt(point.gpstime);
        location.setSince(point.since);
        location.setVdop(point.vdop);
        location.setHdop(point.hdop);
        location.setPhonedir(point.phonedir);
        location.setLoctype(point.loctype);
        location.setFixmode(point.fixmode);
        location.setLocationError(point.locationError);
        location.setLocationCallbackError(point.locationReason);
        // set status
        location.setStatus(mIsInCruise ? 1 : (mIsInNavi ? 2 : 0));
        return location.build();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 初始化
     */
    public void init(AccountInfoProvider provider) {
        // The store is opened on every call, before the one-time check.
        mKv = MMKV.mmkvWithID("TraceReport", 2);
        TraceLog.info("TraceRecorder", "init kv = " + mKv);
        // Only the first call does the setup below, and only when a context is present.
        if (mInited.compareAndSet(false, true) && mContext != null) {
            if (PowerMonitor.getInstance().isPalServiceEnabled()) {
                try {
                    PowerMonitor.getInstance().connect(mContext, new PowerMonitor.PowerConnectListener() {
                        @Override
                        public void onConnected() {
                            TraceLog.info("TraceRecorder", "Pal service is onConnected!");
                        }
                    });
                } catch (Exception e) {
                    TraceLog.info("TraceRecorder", "Pal service not available!", e);
                }
            }


            TAESFrameworkManager.getInstance().getEventDispatcher().subscribe(mSceneEventName, this);
            TAESFrameworkManager.getInstance().getEventDispatcher().subscribe("dest_info_type", this);
            this.mAccountProvider = provider;
            mSceneMode = 2;
            if (mLocationApi != null) {
                // Location updates start here, but the listener that receives them is registered
                // in start.
                mLocationApi.startLocation(0);
            }
            TraceLog.info("TraceRecorder", "mLocationManager = " + mLocationApi + ", mInfoDispatchManager = " + mInfoDispatchApi);

            //注册导航状态监听广播
            IntentFilter naviFilter = new IntentFilter("com.tencent.wecarnavi.navi.state");
            if (mNaviStatusReceiver == null) {
                mNaviStatusReceiver = new NaviStatusReceiver();
            }
            mContext.registerReceiver(mNaviStatusReceiver, naviFilter);

            // Restores the hide flag saved earlier by NaviStatusReceiver.
            mPrefs = mContext.getSharedPreferences("SP_RECORD_TRACE", Context.MODE_PRIVATE);
            mHideRecord = mPrefs.getBoolean("SP_HIDE_RECORD_STATUS", false);

            // recordLocation and sendPoints use these objects, which stay null until this point.
            mSpeedTracker = new SpeedTracker(mContext);
            mTrackReport = new AcquireTrackReport(mContext, mAccountProvider, mTrackReportListener);
            mAppVersionCode = AndroidUtils.getVersionCode(mContext);
            mAppVersionName = AndroidUtils.getVersionName(mContext);


            registerPushClient(mContext);
        }
    }

    /**
     * Copies each top-level key of jsObj into mExtDataJson, replacing any old value for that key
     * and leaving other keys alone; a key that fails is logged and skipped.
     */
    public void mergeExtData(JSONObject jsObj) {
        synchronized (mExtDataLock) {
            Iterator<String> keys = jsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object value = jsObj.get(key);
                    if (mExtDataJson.has(key)) {
                        mExtDataJson.remove(key);
                    }
                    mExtDataJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tracks navigation, cruise and hide-record states from the navigation state broadcast, chosen
     * by the type extra; a missing status extra reads as false.
     */
    private class NaviStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context pContext, Intent intent) {
            try {
                String type = intent.getStringExtra("type");
                TraceLog.info("TraceRecorder","type:" + type);
                if ("navi".equals(type)) {
                    mIsInNavi = intent.getBooleanExtra("status", false);
                    TraceLog.info("TraceRecorder", "isInnavi:" + mIsInNavi);
                } else if ("cruise".equals(type)) {
                    mIsInCruise = intent.getBooleanExtra("status", false);
                    TraceLog.info("TraceRecorder", "isInCruise:" + mIsInCruise);
                } else if ("hideRecord".equals(type)) {
                    mHideRecord = intent.getBooleanExtra("status", false);
                    TraceLog.info("TraceRecorder", "hideRecord:" + mHideRecord);
                    // Only the hide flag is persisted; the navigation and cruise states start as
                    // false after a restart.
                    mPrefs.edit().putBoolean("SP_HIDE_RECORD_STATUS", mHideRecord).apply();
                }
            } catch (Throwable ex) {//包括Error
                ex.printStackTrace();
            }
        }
    }

    // 需要发送特定格式的数据到服务端
    private void sendPoints(List<TracePoint> points) {
        // The status is computed and the mode committed before any early return, so a skipped send
        // still advances the mode comparison.
        int st = computeStatus();
        commitSceneMode();

        // Mode 1 sends nothing, and the drained points are discarded.
        if (mSceneMode == 1) {
            return;
        }

        // Without a provider, a car id or a context, the batch is dropped.
        if (mAccountProvider == null || TextUtils.isEmpty(mAccountProvider.getWecarId()) || null == mContext) {
            return;
        }
        String wecarId = mAccountProvider.getWecarId();
        if (mLocationApi != null) {
            // Restarts location with the car id when the location API has none yet.
            if (!mLocationApi.hasWecarId()) {
                TraceLog.info("TraceRecorder", "restartWithWeCarId:" + wecarId);
                mLocationApi.restartWithWeCarId(wecarId);
            }
        }

        ProtoMessage.Record.Builder record = null;
        // An empty batch builds no record, so nothing is sent or cached this cycle.
        if (points != null && !points.isEmpty()) {
            record = ProtoMessage.Record.newBuilder();

            record.setUpdateTime(System.currentTimeMillis());

            String sessionId = getSessionId();
            record.setSid(sessionId);
            // Pre-increment makes the first record's seq id 1.
            record.setSeqId(++mSeqId);
            record.setStatus(st);
            record.setMaxSpeed(mMaxSpeed);
            record.setMileage(mMileage);
            record.setWecarId(wecarId);
            record.setAppPackageName(mContext.getPackageName());
            record.setAppVersionCode(mAppVersionCode);
            record.setAppVersionName(mAppVersionName);

            // Without a user id the record is always hidden; with one, it follows mHideRecord.
            if (mAccountProvider.getUserId() != null) {
                record.setUserid("" + mAccountProvider.getUserId());
                record.setHide(mHideRecord);
            } else {
                record.setHide(true);
            }
            record.setCache(false);

            // In mock mode scene info is left out and only the mock destination is attached.
            if (mUseMockTrace) {
                if (null != mMockDestInfo) {
                    record.setDestInfo(mMockDestInfo);
                }
            } else {
                if (null != mDestInfo) {
                    record.setDestInfo(mDestInfo);
                }

                ProtoMessage.ScenceInfo initInfo = buildScenceInfo();
                if (initInfo != null) {
                    record.setScenceInfo(initInfo);
                }

            }

            // Serialized under the lock so a listener merging at the same moment cannot change the
            // object during the write.
            synchronized (mExtDataLock) {
                record.setSceneExtData(mExtDataJson.toString());
            }

            String channel = TAESPalHelper.getInstance().getChannelString();
            record.setChannel(channel == null ? "" : channel);

            ProtoMessage.Location tempLocation;
            TracePoint temp;
            for (int i = 0; i < points.size(); i++) {
                temp = points.get(i);
                // Every point must belong to the current session; getSessionId may have issued a
                // new id since the points were buffered, and then the whole batch is dropped
                // without sending or caching.
                if (TextUtils.isEmpty(temp.sid) || !temp.sid.equals(sessionId)) {
                    TraceLog.info("TraceRecorder", "different sid in one list. quit sending");
                    return;
                }
                tempLocation = toLocationProto(temp);
                record.addLocation(tempLocation);
            }
        }
        if (record != null) {
            long nonce = mAccountProvider.getNonce();
            // Upload needs network, a live push connection and report permission together; if any
            // one is missing, the record is cached instead.
            boolean isNetWorkAvailalbe = NetworkUtils.isNetworkConnected(mContext);
            boolean isNeedReport = mTrackReport.isAuthority2();
            if (--mSendCountdown <= 0) {
                mSendCountdown = 4;
            }
            TraceLog.info("TraceRecorder", "sendTracePoint isNetWorkAvailable:" + isNetWorkAvailalbe + ", mIsPushConnected:"
                    + mIsPushConnected + ", isNeedReport:" + isNeedReport + " sid = " + mSessionId
                    + " nonce = " + nonce + ", send locations[" + record.build().toString() + "]");
            if (isNetWorkAvailalbe && mIsPushConnected && isNeedReport) {
                if (mPushApi != null) {
                    long uploadTime = System.currentTimeMillis();
                    // Upload time is set only on the direct path; cached records get theirs when
                    // uploadCachedPoints sends them again.
                    record.setUploadTime(uploadTime);
                    TraceLog.info("TraceRecorder", "uploadTime: " + uploadTime);
                    String content = Base64.encodeToString(record.build().toByteArray(), Base64.NO_WRAP);
                    mPushApi.addMessage(content, 3, nonce);
                }
            } else {
                // The cache flag is set before encoding so the stored copy is marked as cached.
                record.setCache(true);
                cacheBytes(record.build().toByteArray());
            }
        }
    }

    /**
     * Background loop that drains, enriches and sends points every sSendInterval, and flushes the
     * offline cache while upload conditions hold.
     */
    class SenderThread extends Thread {
        /**
         * Volatile so a requestStop call from another thread is seen by the loop.
         */
        private volatile boolean mStopped = false;
        private String mThreadName = "trace_sender";

        public void requestStop() {
            mStopped = true;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(mThreadName);

            while (!mStopped) {
                List<TracePoint> points = drainPoints();
                collectPowerInfo();
                collectOnCreateInfo();
                collectAppStateInfo();
                sendPoints(points);
                // Cached records are only read, and so deleted, when they can go out right away.
                if (NetworkUtils.isNetworkConnected(mContext) && mIsPushConnected && mTrackReport.isAuthority2()) {
                    uploadCachedPoints();
                }
                // Leaves before sleeping when a stop was requested and an interrupt is pending;
                // Thread.interrupted also clears the interrupt flag.
                if (mStopped && Thread.interrupted()) {
                    break;
                }
                try {
                    Thread.sleep(sSendInterval);
                } catch (InterruptedException e) {
                    // An interrupt during sleep lands here; the loop condition then sees mStopped,
                    // set by requestStop before the interrupt, and ends.
                    e.printStackTrace();
                }
            }
        }

    }


    // 写点逻辑
    private void writeNoNetPoints(ArrayList<String> result) {
        // Overwrites the cache file with the given records, one per line; NO_WRAP encoding keeps
        // each record on a single line so readNoNetPoints can split them back.
        TraceLog.info("TraceRecorder", "Nonet writeNonetGpsTracePoint  noNetworkTracePoints size = " + result.size());
        BufferedWriter bufWrite = null;
        try {
            String path = mContext.getFilesDir() + File.separator + "tencent/gps";

            File traceFile = new File(path + File.separator + "gps.dat");
            if (!traceFile.getParentFile().exists()) {
                traceFile.getParentFile().mkdirs();
            }
            if (!traceFile.exists()) {
                traceFile.createNewFile();
            }
            // FileWriter without append replaces the old contents, so the list passed in must
            // already include any earlier records.
            bufWrite = new BufferedWriter(new FileWriter(traceFile.getAbsolutePath()));
            for (String line : result) {
                bufWrite.write(line);
                bufWrite.newLine();
                bufWrite.flush();
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (bufWrite != null) {
                try {
                    bufWrite.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 做缓存，以便数据不丢失
     * @param base64Str base64格式ProtoMessage.Record
     */
    private void cacheNoNetPoint(String base64Str) {
        // Adds one encoded record to the in-memory cache and drops the oldest beyond 300. Every
        // 30th call merges it with the file: for example 290 stored lines plus 30 cached give 320,
        // the first 20 are removed, and 300 are written back.
        if (base64Str == null) {
            TraceLog.warn("TraceRecorder", "Nonet can't get location");
            return;
        }
        mNoNetCache.add(base64Str);
        if (mNoNetCache.size() > mMaxCacheSize) {
            // Keeps the list at 300: the 301st add removes index 0.
            mNoNetCache.remove(0);
        } // 每30个点写一次入磁盘
        TraceLog.info("TraceRecorder", " Nonet readNonetGpsTracePoint  size = " + mNoNetCache.size());
        mNoNetCount++;
        if (mNoNetCount == mCacheWriteThreshold) {
            // Reading deletes the file, so the merged list written next is its only copy.
            ArrayList<String> list = readNoNetPoints();
            list.addAll(mNoNetCache);
            if (list.size() > mMaxCacheSize) {
                // Drops the oldest entries from the front so the newest 300 remain.
                list.subList(0, list.size() - mMaxCacheSize).clear();
            }
            writeNoNetPoints(list);
            mNoNetCount = 0;
        }
    }

    // 将字节转为base64字符串做缓存
    private void cacheBytes(byte[] src) {
        try {
            // NO_WRAP yields one line per record for the line-based cache file.
            cacheNoNetPoint(android.util.Base64.encodeToString(src, 0, src.length, android.util.Base64.NO_WRAP));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 收集机器线程处理的定位信息
     * @param bean 定位信息
     */
    private void recordLocation(LocationBean bean, int locationError, String locationReason) {
        // Builds a TracePoint from a fix, tags it with the current session, and appends it to
        // mPoints if the thinning check keeps it.
        if (!mInited.get()) {
            TraceLog.warn("TraceRecorder", "not init !!!");
            return;
        }
        if (null == bean) {
            TraceLog.warn("TraceRecorder", "can't get location");
            return;
        }

        // Status 3 marks a finished trace, so no points are kept.
        if (3 == computeStatus()) {
            TraceLog.info("TraceRecorder", "cancel recordTracePoint, due to trace end");
            return;
        }

        TracePoint tp = new TracePoint();
        // Negative speeds are stored as 0 before the tracker sees them.
        tp.speed = bean.speed > 0 ? bean.speed : 0;
        if (mSpeedTracker != null) {
            mSpeedTracker.updateSpeed(tp.speed);
        }
        // May start a new session, which resets mPointCount to 0 before the since check below.
        tp.sid = getSessionId();
        tp.coorType = bean.type;
        tp.latitude = bean.latitude;
        tp.longitude = bean.longitude;
        tp.altitude = bean.altitude;
        tp.accuracy = bean.accuracy;
        tp.bearing = bean.direction;
        tp.satellitesNum = bean.satellitesNum;
        tp.gpstime = bean.time;
        tp.clienttime = System.currentTimeMillis();  //收到定位信息的时间
        tp.vdop = (float) bean.vdop;
        tp.hdop = (float) bean.hdop;
        tp.phonedir = (float) bean.phonedir;
        tp.loctype = bean.loctype;
        tp.fixmode = bean.fixmode;
        tp.locationError = locationError;
        tp.locationReason = locationReason;
        // since counts milliseconds from the session's first point: the first gets 0, and one
        // taken 1500 ms of elapsed time later gets 1500.
        if (mPointCount == 0) {
            mStartElapsed = SystemClock.elapsedRealtime();
            tp.since = 0;
        } else {
            tp.since = SystemClock.elapsedRealtime() - mStartElapsed;
        }
        mPointCount++;
        // Logs only every 30th point, with the running count.
        if (mPointCount % 30 == 0) {
            TraceLog.info("TraceRecorder", "recordTracePoint, count=" + mPointCount + " point: " + tp.toString());
        }
        // 时间间隔(>尝试上传)，时间跳脱(>新纪录)
        synchronized (mPoints) {
            // The buffer is emptied before adding when the new point is more than 120000 ms after
            // the last one by client or GPS time, or carries another session id, so one batch
            // never spans a long gap or two sessions; points at client times 0 and 180000 would
            // clear it.
            if (mPoints.size() > 0 && mPoints.get(mPoints.size() - 1) != null
                    && (tp.clienttime - mPoints.get(mPoints.size() - 1).clienttime > 2 * 60 * 1000
                    || tp.gpstime - mPoints.get(mPoints.size() - 1).gpstime > 2 * 60 * 1000 || (null != tp.sid
                    && !tp.sid.equals(mPoints.get(mPoints.size() - 1).sid)))) {
                TraceLog.warn("TraceRecorder", "sleep clear list");
                mPoints.clear();
            }
            if (shouldRecord(tp)) {
                mPoints.add(tp);
            }
        }
    }

    /**
     * Converts coordinates to a 1e-5 degree grid, about a metre, and keeps the point if
     * checkInterval allows it; only then does that cell become the new reference.
     */
    private boolean shouldRecord(TracePoint info) {
        boolean isNotify = false;
        if (null != info) {
            // 间隔允许范围
            int curLongi = (int) (info.longitude * 100000);
            int curLati = (int) (info.latitude * 100000);
            if (checkInterval(curLongi, curLati, info.speed)) {
                // 更新保存点
                mLastLongitude = curLongi;
                mLastLatitude = curLati;
                isNotify = true;
            }
        }
        return isNotify;
    }

    /**
     * Treats the car as still when its grid cell matches the last kept one or its speed is under
     * 0.5, and then needs more than 5000 ms since the last still point; otherwise it needs more
     * than 1000 ms since the last moving point. The two timers run separately, so with a fix every
     * 1000 ms while parked one point is kept per 6000 ms.
     */
    private boolean checkInterval(int curLongi, int curLati, float speed) {
        // isNotify=true则timer重新计时，当isNotify=false，则timer继续计时
        double currCounter = System.currentTimeMillis();
        boolean isNotify = false;
        if ((mLastLongitude == curLongi && mLastLatitude == curLati) || speed < 0.5) {
            if ((currCounter - mStillTimer) > sStillInterval) {
                isNotify = true;
                mStillTimer = currCounter;
            } else if ((currCounter - mStillTimer) < 0) {
                mStillTimer = currCounter;
            }
        } else {
            //开启routing模式
            if ((currCounter - mMoveTimer) > sMoveInterval) {
                isNotify = true;
                mMoveTimer = currCounter;
            } else if ((currCounter - mMoveTimer) < 0) {
                mMoveTimer = currCounter;
            }
        }
        return isNotify;
    }

    /**
     * Public entry for fixes from other sources, recorded with error 0 and reason OK; unlike the
     * listener path it is not skipped in mock mode.
     */
    public void onLocation(LocationBean geoLocationInfo) {
        if (geoLocationInfo == null) {
            return;
        }

        recordLocation(geoLocationInfo, 0, "OK");
    }


    /**
     * mock用：设置终点信息
     * @param dest 终点信息
     */
    public void setMockDestInfo(JSONObject dest) {
        // A null argument clears the mock destination.
        if (dest == null) {
            mMockDestInfo = null;
            return;
        }
        TraceLog.info("TraceRecorder", "setMockDestInfo dest = " + dest.toString());

        ProtoMessage.DestInfo.Builder destInfo = ProtoMessage.DestInfo.newBuilder();
        // Missing keys give NaN from optDouble and an empty string from optString; these values
        // are not rounded the way real destinations are.
        destInfo.setDestLat(dest.optDouble("destLat"));
        destInfo.setDestLon(dest.optDouble("destLon"));
        destInfo.setPOIId(dest.optString("destPoiId"));

        mMockDestInfo = destInfo.build();
    }

    /**
     * Switching on stops real location callbacks and swaps the destination source in sendPoints.
     */
    public void setUseMockTrace(boolean useMockTrace) {
        TraceLog.info("TraceRecorder", "setUseMockTrace useMockTrace = " + useMockTrace);
        mUseMockTrace = useMockTrace;
    }

    /**
     * Removes each given key under the lock; absent keys are skipped.
     */
    public void removeExtData(String... keys) {
        synchronized (mExtDataLock) {
            for (String key : keys) {
                if (mExtDataJson.has(key)) {
                    mExtDataJson.remove(key);
                }
            }
            TraceLog.info("TraceRecorder", "removeExtData mExtDataJson = " + mExtDataJson);
        }
    }
}
