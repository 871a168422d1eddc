/*
 * Connects the app to the in-car speech SDK and turns recognised voice commands into calls on
 * playbackController. setup stores the application and app id, starts SDK init, then registers the
 * client and its system skills; once the SDK reports ready, registerDomains registers per-domain
 * skill sets. Every skill callback parses the semantic string and feeds srEventListener, which
 * holds the task and routes the intent through a basic-control switch and three dispatchers, each
 * posting work to the shared handler. TTS replies go through playTts, and playStateCallback tracks
 * isPlaying so the held task is released once speech is not playing.
 */
package cn.zenrevik.kwmusiccar.speech;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.speech.callback.PlaybackController;
import cn.zenrevik.kwmusiccar.speech.callback.SREventListener;
import cn.zenrevik.kwmusiccar.statistics.StatisticsReporter;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;

import com.tencent.wecar.framework.R;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISREventCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.IWakeupCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.SessionInterruptListener;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticData;
import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticHelper;

import java.util.HashSet;

class DingDangSpeechEngine extends BaseSpeechEngine {

    /**
     * Assigned by registerClient in initClientSdk and null until then, which is why most calls
     * check it. DingDangActiveListener reads it directly.
     */
    ISpeechClient speechClient;
    private Application app;
    /**
     * Last task id passed to holdTask. releaseHeldTask releases it only when it is positive and no
     * TTS is playing.
     */
    private long taskId;
    /**
     * Only ever incremented in onInitFailed, so one engine instance retries SDK init at most once.
     */
    private int retryCount = 0;
    /**
     * Holds the value setup receives as appSecret; registerClient gets it as the app id.
     */
    private String appId;

    /**
     * Package-visible so DingDangActiveListener.onQuiet can unregister it from speechClient when
     * an interaction ends.
     */
    ISpeechActiveListener activeListener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the engine. All controller and callback work is posted here, and message 0 is the
     * delayed init retry sent from onInitFailed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                initSdkClient();
            }
        }
    };

    /**
     * 将语义回调解析为 domain / intent 后转发给 listener
     */
    private class SREventAdapter {

        /**
         * Target for parsed events. registerSystemSkills and registerDomain create a fresh adapter
         * per skill, all wrapping the listener they are given.
         */
        SREventListener listener;

        SREventAdapter(SREventListener listener) {
            this.listener = listener;
        }

        /**
         * Handed to a Skill. The SDK invokes it with the task id and raw semantic string; the int
         * argument is not used.
         */
        ISREventCallback callback = new ISREventCallback() {
            @Override
            public void onSREvent(long taskid, String s, int i) {
                Logger2.debug("_MUSIC_DingdangSpeechEngine", "mSRECallback s = " + s);
                // If parsing yields null, the event is dropped: the listener never sees the task,
                // so holdTask is not called for it.
                SemanticData semanticData = SemanticHelper.parse(s);
                if (semanticData != null) {
                    String domain = semanticData.getDomain();
                    String intent = semanticData.getIntent();
                    // The raw string is forwarded too, because play, openApp and the favorite
                    // handlers pass the full semantics on rather than just domain and intent.
                    listener.onSREvent(taskid, domain, intent, s);
                }
            }
        };
    }

    DingDangSpeechEngine() {
        // 唤醒词切换播放模式的回调，创建后未注册
        new IWakeupCallback() {
            @Override
            public void onWakeup(final long taskid, String indication, final String word, int doa) {
                Logger2.debug("_MUSIC_DingdangSpeechEngine", "receive speeck wakeup event taskid is: " + taskid + "  indication: " + indication + "  word: " + word + " doa: " + doa);
                // Matches the wakeup word against three resource strings in turn; a word matching
                // none is ignored. Reading app here depends on setup having already run.
                if (app.getString(R.string.m_single_mode).equals(word)) {
                    // The mode change is posted to handler, so playbackController is called on the
                    // handler's thread rather than on the thread delivering the wakeup.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.setSingleCycleMode(taskid);
                            }
                            // Reports value 1 here and for shuffle, and 0 for sequential, the same
                            // values dispatchPlayStyle uses.
                            StatisticsReporter.report("playstyle", "", "100801", "1", "", "");
                        }
                    });
                } else if (app.getString(R.string.m_sequence_mode).equals(word)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.setSequentialMode(taskid);
                            }
                            StatisticsReporter.report("playstyle", "", "100801", "0", "", "");
                        }
                    });
                } else if (app.getString(R.string.m_random_mode).equals(word)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.setShuffleMode(taskid);
                            }
                            StatisticsReporter.report("playstyle", "", "100801", "1", "", "");
                        }
                    });
                }
            }
        };
    }

    /**
     * Registers fixed skills under the music, news, smart_car_control, fm and kaishu system
     * domains, all routed to srEventListener. speechClient is dereferenced without a null check,
     * so initClientSdk calls this only after registerClient has assigned it.
     */
    @SuppressLint("WrongConstant")
    private void registerSystemSkills() {
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "registerSystemSkill SystemEventReceiver");

        // Each skill gets its own adapter, but every adapter feeds the same srEventListener.
        // Routing therefore depends only on the parsed intent, not on which skill fired.
        Skill playMusic = new Skill("play", new SREventAdapter(srEventListener).callback);
        Skill playChorus = new Skill("play_chorus", new SREventAdapter(srEventListener).callback);
        Skill playFavor = new Skill("play_favorite", new SREventAdapter(srEventListener).callback);
        Skill openFavor = new Skill("open_favorite", new SREventAdapter(srEventListener).callback);
        Skill closeFavor = new Skill("close_favorite", new SREventAdapter(srEventListener).callback);
        Skill playAlbum = new Skill("play_album", new SREventAdapter(srEventListener).callback);
        Skill searchNews = new Skill("search", new SREventAdapter(srEventListener).callback);
        Skill openApp = new Skill("open_app", new SREventAdapter(srEventListener).callback);
        Skill closeApp = new Skill("close_app", new SREventAdapter(srEventListener).callback);
        // fm and kaishu reuse the play skill name. Their events reach the play case of
        // dispatchPlaybackSkill with the semantics.
        Skill playFm = new Skill("play", new SREventAdapter(srEventListener).callback);
        Skill playKaishu = new Skill("play", new SREventAdapter(srEventListener).callback);

        speechClient.registerSystemSkill("music", playMusic);
        speechClient.registerSystemSkill("music", playChorus);
        speechClient.registerSystemSkill("music", playFavor);
        speechClient.registerSystemSkill("music", openFavor);
        speechClient.registerSystemSkill("music", closeFavor);
        speechClient.registerSystemSkill("music", playAlbum);
        speechClient.registerSystemSkill("news", searchNews);
        // The open_app and close_app intents of smart_car_control land in dispatchPlaybackSkill,
        // which calls openApp or closeApp.
        speechClient.registerSystemSkill("smart_car_control", openApp);
        speechClient.registerSystemSkill("smart_car_control", closeApp);
        speechClient.registerAppSkill("smart_car_control", closeApp);
        speechClient.registerSystemSkill("fm", playFm);
        speechClient.registerSystemSkill("kaishu", playKaishu);
        speechClient.registerAppSkill("smart_car_control", openApp);
        speechClient.registerAppSkill("smart_car_control", closeApp);
    }

    /**
     * Starts SDK initialisation with clientReadyCallback, which registers domains on success or
     * schedules a retry on failure. It is called from initClientSdk and from handler message 0.
     */
    private void initSdkClient() {
        SpeechClientMgr.getInstance().init(app, clientReadyCallback);
    }

    private final OnClientReadyCallback clientReadyCallback = new OnClientReadyCallback() {

        @Override
        public void onClientDisconnect() {
            // Only logged: no reconnect or re-registration happens on disconnect.
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onClientDisconnect");
        }

        @Override
        public void onClientReady() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onClientReady");
            // Domains are registered only after the SDK reports ready. registerDomain checks
            // speechClient and skips registration while it is null.
            registerDomains();
        }

        @Override
        public void onInitFailed(int errCode, String msg) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onInitFailed errCode = " + errCode + " msg = " + msg);
            // Example: the first failure sees retryCount 0, bumps it to 1 and sends message 0
            // after 1000 ms, which calls initSdkClient again. A second failure finds 1 and stops.
            if (retryCount < 1) {
                // retry
                retryCount++;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Task ids of zero or below are ignored entirely. Null or empty text releases the task at once
     * instead of speaking. Otherwise playTTS runs with playStateCallback, and any exception it
     * throws is only logged.
     */
    @Override
    public void playTts(long taskid, String tts) {
        if (taskid > 0) {
            if (TextUtils.isEmpty(tts)) {
                releaseTask(taskid);
            } else {
                try {
                    Logger2.error("_MUSIC_DingdangSpeechEngine", "playTTS by SpeechClient" + tts + ", taskID: " + taskid);
                    // playStateCallback is the route by which TTS playback events reach isPlaying
                    // and releaseHeldTask.
                    speechClient.playTTS(tts, taskid, playStateCallback);
                } catch (Exception e) {
                    Logger2.error("_MUSIC_DingdangSpeechEngine", "RemoteException " + e);
                }
            }
        }
    }

    /**
     * Releases the id stored by holdTask only when no TTS is playing and the id is positive, then
     * always calls the base class. On onPlayBegin, isPlaying is already true, so only the super
     * call acts. On completion, end, error or interruption, the held task is released.
     */
    @Override
    protected void releaseHeldTask() {
        if (!isPlaying && taskId > 0) {
            releaseTask(taskId);
        }
        super.releaseHeldTask();
    }

    @Override
    public void setup(Application context, String appSecret, String sessionStore, boolean isDebug, String KEY) {
        // The application must be stored before init, because initSdkClient, registerClient and
        // the wakeup callback all read app.
        app = context;
        appId = appSecret;
        // isDebug is not passed on. SDK init and client registration both happen inside this call.
        initClientSdk(sessionStore, KEY);
    }

    /*******************************************************************************************/
    /******************************** Initialize ***********************************************/
    /*******************************************************************************************/

    @Override
    public void setupWithListener(Application context, final String appSecret, final String sessionStore, boolean isDebug, final String KEY, PlaybackController p) {
    }

    /**
     * Registers five domains, all with the shared srEventListener. registerDomain picks each skill
     * set by name.
     */
    private void registerDomains() {
        registerDomain("fm", srEventListener);
        registerDomain("music", srEventListener);
        registerDomain("news", srEventListener);
        registerDomain("kaishu", srEventListener);
        registerDomain("globalctrl", srEventListener);
    }

    /**
     * Builds a Domain named domainName with a skill set chosen by exact, case-sensitive name, then
     * registers it as an app domain if the client exists. An unrecognised name, for example
     * "Music", gets a Domain with an empty skill set.
     */
    public void registerDomain(String domainName, SREventListener listener) {
        Domain domain = new Domain(domainName);
        HashSet<Skill> skills = new HashSet<>();

        if (domainName.equals("music")) {
            // Music lists several spellings of one action (prev/previous,
            // add_favorite/add_to_favorite/add_to_favovite,
            // cancel_favorite/cancel_favourite/delete_favorite). srEventListener and
            // dispatchFavoriteSkill map each group to a single playbackController call.
            Skill change = new Skill("change", new SREventAdapter(listener).callback);
            Skill next = new Skill("next", new SREventAdapter(listener).callback);
            Skill prev = new Skill("prev", new SREventAdapter(listener).callback);
            Skill previous = new Skill("previous", new SREventAdapter(listener).callback);
            Skill resume = new Skill("resume", new SREventAdapter(listener).callback);
            Skill pause = new Skill("pause", new SREventAdapter(listener).callback);
            Skill stop = new Skill("stop", new SREventAdapter(listener).callback);
            Skill search_cur_play = new Skill("search_cur_song", new SREventAdapter(listener).callback);
            Skill open_play_list = new Skill("open_play_list", new SREventAdapter(listener).callback);
            Skill close_play_list = new Skill("close_play_list", new SREventAdapter(listener).callback);
            Skill add_to_favorite = new Skill("add_to_favorite", new SREventAdapter(listener).callback);
            Skill add_favorite = new Skill("add_favorite", new SREventAdapter(listener).callback);
            Skill add_to_favovite = new Skill("add_to_favovite", new SREventAdapter(listener).callback);
            Skill delete_favorite = new Skill("delete_favorite", new SREventAdapter(listener).callback);
            Skill cancel_favourite = new Skill("cancel_favourite", new SREventAdapter(listener).callback);
            Skill cancel_favorite = new Skill("cancel_favorite", new SREventAdapter(listener).callback);
            Skill ctrl_single_cycle = new Skill("ctrl_single_cycle", new SREventAdapter(listener).callback);
            Skill ctrl_sequential = new Skill("ctrl_sequential", new SREventAdapter(listener).callback);
            Skill ctrl_shuffle = new Skill("ctrl_shuffle", new SREventAdapter(listener).callback);
            // play, play_chorus and play_album reach playbackController.play with the full
            // semantic string. play_favorite, open_favorite and close_favorite are handled by
            // dispatchFavoriteSkill.
            Skill play = new Skill("play", new SREventAdapter(listener).callback);
            Skill play_chorus = new Skill("play_chorus", new SREventAdapter(listener).callback);
            Skill play_favor = new Skill("play_favorite", new SREventAdapter(listener).callback);
            Skill open_favor = new Skill("open_favorite", new SREventAdapter(listener).callback);
            Skill close_favor = new Skill("close_favorite", new SREventAdapter(listener).callback);
            Skill play_album = new Skill("play_album", new SREventAdapter(listener).callback);

            skills.add(open_play_list);
            skills.add(close_play_list);
            skills.add(search_cur_play);
            skills.add(change);
            skills.add(next);
            skills.add(prev);
            skills.add(previous);
            skills.add(resume);
            skills.add(pause);
            skills.add(stop);
            skills.add(add_to_favorite);
            skills.add(add_favorite);
            skills.add(add_to_favovite);
            skills.add(delete_favorite);
            skills.add(cancel_favourite);
            skills.add(cancel_favorite);
            skills.add(ctrl_single_cycle);
            skills.add(ctrl_sequential);
            skills.add(ctrl_shuffle);
            skills.add(play);
            skills.add(play_chorus);
            skills.add(play_favor);
            skills.add(open_favor);
            skills.add(close_favor);
            skills.add(play_album);

        } else if (domainName.equals("news")) {
            // News exposes only search, which dispatchPlaybackSkill sends to
            // playbackController.play with the raw semantics.
            Skill search = new Skill("search", new SREventAdapter(listener).callback);
            skills.add(search);
        } else if (domainName.equals("kaishu")) {
            // Kaishu has a single play skill, handled like music play.
            Skill play = new Skill("play", new SREventAdapter(listener).callback);
            skills.add(play);
        } else if (domainName.equals("globalctrl")) {
            // globalctrl mirrors music's transport, favorite and mode skills, adds query_cur_play,
            // and has no play or playlist skills. A stop in this domain closes the app instead of
            // pausing.
            Skill change = new Skill("change", new SREventAdapter(listener).callback);
            Skill next = new Skill("next", new SREventAdapter(listener).callback);
            Skill prev = new Skill("prev", new SREventAdapter(listener).callback);
            Skill pervious = new Skill("previous", new SREventAdapter(listener).callback);
            Skill resume = new Skill("resume", new SREventAdapter(listener).callback);
            Skill pause = new Skill("pause", new SREventAdapter(listener).callback);
            Skill stop = new Skill("stop", new SREventAdapter(listener).callback);
            Skill query_cur_play = new Skill("query_cur_play", new SREventAdapter(listener).callback);
            Skill add_to_favorite = new Skill("add_to_favorite", new SREventAdapter(listener).callback);
            Skill add_favorite = new Skill("add_favorite", new SREventAdapter(listener).callback);
            Skill add_to_favovite = new Skill("add_to_favovite", new SREventAdapter(listener).callback);
            Skill delete_favorite = new Skill("delete_favorite", new SREventAdapter(listener).callback);
            Skill cancel_favourite = new Skill("cancel_favourite", new SREventAdapter(listener).callback);
            Skill cancel_favorite = new Skill("cancel_favorite", new SREventAdapter(listener).callback);
            Skill ctrl_single_cycle = new Skill("ctrl_single_cycle", new SREventAdapter(listener).callback);
            Skill ctrl_shuffle = new Skill("ctrl_shuffle", new SREventAdapter(listener).callback);
            Skill ctrl_sequential = new Skill("ctrl_sequential", new SREventAdapter(listener).callback);
            Skill search_cur_play = new Skill("search_cur_song", new SREventAdapter(listener).callback);

            skills.add(change);
            skills.add(next);
            skills.add(prev);
            skills.add(pervious);
            skills.add(resume);
            skills.add(pause);
            skills.add(stop);
            skills.add(query_cur_play);
            skills.add(add_to_favorite);
            skills.add(add_favorite);
            skills.add(add_to_favovite);
            skills.add(delete_favorite);
            skills.add(cancel_favourite);
            skills.add(cancel_favorite);
            skills.add(search_cur_play);
            skills.add(ctrl_single_cycle);
            skills.add(ctrl_sequential);
            skills.add(ctrl_shuffle);
        } else if ("fm".equals(domainName)) {
            Skill change = new Skill("change", new SREventAdapter(listener).callback);
            Skill next = new Skill("next", new SREventAdapter(listener).callback);
            Skill prev = new Skill("prev", new SREventAdapter(listener).callback);
            Skill previous = new Skill("previous", new SREventAdapter(listener).callback);
            Skill query_cur_play = new Skill("query_cur_play", new SREventAdapter(listener).callback);
            Skill resume = new Skill("resume", new SREventAdapter(listener).callback);
            Skill pause = new Skill("pause", new SREventAdapter(listener).callback);
            Skill stop = new Skill("stop", new SREventAdapter(listener).callback);
            Skill play = new Skill("play", new SREventAdapter(listener).callback);
            skills.add(change);
            skills.add(next);
            skills.add(prev);
            skills.add(previous);
            skills.add(query_cur_play);
            skills.add(resume);
            skills.add(pause);
            skills.add(stop);
            skills.add(play);
        }

        domain.setSkills(skills);

        // A null client is tolerated here: the domain is built and then not registered.
        if (speechClient != null) {
            speechClient.registerAppDomain(domain);
        }
    }

    /*******************************************************************************************/
    /********************************** Client Connect *****************************************/
    /*******************************************************************************************/

    private void initClientSdk(String sessionStore, String KEY) {
        // Logs elapsed milliseconds for each phase using SystemClock.elapsedRealtime, which is not
        // affected by wall-clock changes.
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "initClientSDK");

        long start = SystemClock.elapsedRealtime();
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "time-consuming initClientSDK beginning: " + start);

        // init takes a callback, so domain registration waits for clientReadyCallback rather than
        // happening in this method.
        initSdkClient();

        long end = SystemClock.elapsedRealtime();
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "time-consuming initClientSDK init: " + (end - start));

        start = SystemClock.elapsedRealtime();
        //1.注册client
        speechClient = SpeechClientMgr.getInstance().registerClient(app, appId, sessionStore, KEY, 6L, true);

        // Must follow registerClient, since registerSystemSkills uses speechClient without a null
        // check.
        registerSystemSkills();

        end = SystemClock.elapsedRealtime();
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "time-consuming initClientSDK registerClient: " + (end - start));
    }

    /*******************************************************************************************/
    /********************************** State ***************************************************/
    /*******************************************************************************************/

    @Override
    public void setState(int state) {
        // Forwards state 1 (logged as STATE_FRONT) and 2 (logged as STATE_PLAYING) as the same
        // values in long form. Any other value is ignored, as is every call made before the client
        // exists.
        if (state == 1) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "  setState STATE_FRONT");
            if (speechClient != null) {
                speechClient.setState(1L);
            }
        } else if (state == 2) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "  setState STATE_PLAYING");
            if (speechClient != null) {
                speechClient.setState(2L);
            }
        }
    }

    @Override
    public void clearState(int state) {
        // Mirrors setState: only 1 and 2 are cleared, and other values do nothing.
        if (state == 1) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "  clearState STATE_FRONT");
            if (speechClient != null) {
                speechClient.clearState(1L);
            }
        } else if (state == 2) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "  clearState STATE_PLAYING");
            if (speechClient != null) {
                speechClient.clearState(2L);
            }
        }
    }

    /**
     * Records taskid for releaseHeldTask, then asks the SDK to hold the task. The id is stored
     * even when the client is null or the call throws, so a later releaseHeldTask can still
     * release it.
     */
    public void holdTask(long taskid) {
        try {
            this.taskId = taskid;
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "holdtask and taskid: " + taskid);
            if (speechClient != null) {
                // The interrupt listener only logs, so an interrupted session changes neither
                // taskId nor isPlaying.
                speechClient.holdTask(taskid, true, new SessionInterruptListener() {
                    @Override
                    public void onSessionInterrupt() {
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", "onSessionInterrupt");
                    }
                });
            }
        } catch (RemoteException e) {
            Logger2.error("_MUSIC_DingdangSpeechEngine", "RemoteException " + e);
        } catch (ClientNotInitException e) {
            Logger2.error("_MUSIC_DingdangSpeechEngine", "ClientNotInitException " + e);
        }
    }

    @Override
    public void setSemanticContext(SemanticContext context) {
        // Passes the context straight to the client. It is dropped if the client is not yet
        // registered.
        if (speechClient != null) {
            speechClient.setSemanticContext(context);
        }
    }

    @Override
    public void releaseTask(long taskid) {
        // Releases the id as given, without checking that it is positive or equals taskId. playTts
        // also uses it for empty text.
        Logger2.debug("_MUSIC_DingdangSpeechEngine", "releaseTask taskid: " + taskid);
        if (speechClient != null) {
            speechClient.releaseTask(taskid);
        }
    }

    /**
     * Central handler for every skill callback. It first holds the task; a switch then handles
     * stop, pause, resume, current-song queries and next/previous, and the intent then passes
     * through dispatchPlayStyle, dispatchFavoriteSkill and dispatchPlaybackSkill in that order.
     * The intent names in the switch and the dispatchers are disjoint, so an intent triggers at
     * most one posted action, which runs on the handler's thread after this method returns.
     */
    private final SREventListener srEventListener = new SREventListener() {

        @Override
        public void onSREvent(final long taskid, final String domain, final String intent, String s) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onSrEvent taskid: " + taskid + "  domain: " + domain + "  intent: " + intent + "  sematic: " + s);
            // The hold happens for every event, including intents nothing handles. releaseHeldTask
            // later releases the id once TTS is not playing.
            holdTask(taskid);
            switch (intent) {
                //停止
                case "stop": {
                    // Example: intent stop with domain globalctrl closes the app and reports
                    // close_app. A stop from music or fm pauses, exactly like the pause intent.
                    if ("globalctrl".equals(domain)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 是个退出动作
                                Logger2.debug("_MUSIC_DingdangSpeechEngine", " close app : ");
                                // playbackController is checked when the runnable runs, not when
                                // it is posted.
                                if (playbackController != null) {
                                    playbackController.closeApp(taskid);
                                }
                                // Reports the raw semantic string, while the pause branch below
                                // reports the intent.
                                StatisticsReporter.report("close_app", "", "100217", "", s, taskid + "");
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playbackController != null) {
                                    // The second argument is true except when the platform name is
                                    // banya, compared case-insensitively.
                                    playbackController.pause(taskid, !isBanyaDevice());
                                }
                                StatisticsReporter.report("v_end_play", "", "100902", "", intent, taskid + "");
                            }
                        });
                    }
                    break;
                }
                //暂停
                case "pause": {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.pause(taskid, !isBanyaDevice());
                            }
                            StatisticsReporter.report("v_end_play", "", "100902", "", intent, taskid + "");
                        }
                    });
                }
                break;
                //恢复
                case "resume": {
                    // Resume is delayed by 300 ms, so runnables posted without delay in that
                    // window run before it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.resume(taskid, !isBanyaDevice());
                            }
                            StatisticsReporter.report("v_resume_play", "", "100907", "", intent, taskid + "");
                        }
                    }, 300);
                }
                break;
                //查询当前歌曲
                case "search_cur_song":
                // Both query spellings reach queryCurrentSong. Music registers search_cur_song,
                // globalctrl registers both names, and fm registers query_cur_play.
                case "query_cur_play": {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.queryCurrentSong(taskid);
                            }
                            StatisticsReporter.report("search_cur_song", "", "100215", "", intent, taskid + "");
                        }
                    });
                    break;
                }
                //下一首
                case "change":
                // Example: a next intent from music posts playNext and reports v_next with the
                // intent. No dispatcher below matches next, so nothing else runs.
                case "next": {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.playNext(taskid);
                            }
                            StatisticsReporter.report("v_next", "", "100904", "", intent, taskid + "");
                        }
                    });
                    break;
                }
                //前一首
                case "previous":
                case "prev": {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackController != null) {
                                playbackController.playPrevious(taskid);
                            }
                            StatisticsReporter.report("v_last", "", "100903", "", intent, taskid + "");
                        }
                    });
                    break;
                }
                // Any other intent is left to the dispatchers below.
                default:
                    break;
            }

            // The dispatchers run even after the switch has handled the intent. Their names never
            // match the switch's, so they add nothing in that case.
            dispatchPlayStyle(taskid, domain, intent, s);
            dispatchFavoriteSkill(taskid, domain, intent, s);
            dispatchPlaybackSkill(taskid, domain, intent, s);
        }
    };

    /**
     * Reads the platform name on every call instead of caching it. A null name yields false,
     * because equalsIgnoreCase on the literal accepts null.
     */
    private boolean isBanyaDevice() {
        String platform = PackageUtils.getMusicPlatformName(AppContext.getContext());
        return "banya".equalsIgnoreCase(platform);
    }

    /**
     * Handles intents that carry a payload. play, play_chorus, play_album, search and play_radio
     * all call playbackController.play with the raw semantic string, while app and playlist
     * intents call their own methods. Unmatched intents do nothing.
     */
    private void dispatchPlaybackSkill(final long taskid, String domain, final String intent, final String s) {
        switch (intent) {
            case "play": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            // Example: a play event from kaishu posts play(taskid, s) and reports
                            // play with the intent; the domain plays no part in the choice.
                            playbackController.play(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", "SKILL_PLAY  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("play", "", "100219", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "play_chorus": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.play(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_PLAY_CHORUS  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("play_chorus", "", "100222", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "play_album": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.play(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_PLAY_ALBUM  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("play_album", "", "100218", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "search": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.play(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_NEWS_SEARCH  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("search_news", "", "101001", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "play_radio": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.play(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", "SKILL_PLAY_RADIO  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("play_radio", "", "100219", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "close_app": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " close app : ");
                        if (playbackController != null) {
                            playbackController.closeApp(taskid);
                        }
                        // Both app intents report the raw semantics instead of the intent.
                        StatisticsReporter.report("close_app", "", "100217", "", s, taskid + "");
                    }
                });
                break;
            }
            case "open_app": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            // openApp receives the semantics, while closeApp gets only the task
                            // id.
                            playbackController.openApp(taskid, s);
                        }
                        StatisticsReporter.report("open_app", "", "100216", "", s, taskid + "");
                    }
                });
                break;
            }
            case "open_play_list": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            // true shows the playlist and false hides it. The reported value
                            // follows: 1 for open, 0 for close.
                            playbackController.showPlayList(taskid, true);
                        }
                        StatisticsReporter.report("playlist_show", "", "100702", "1", intent, taskid + "");
                    }
                });
                break;
            }
            case "close_play_list": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.showPlayList(taskid, false);
                        }
                        StatisticsReporter.report("playlist_show", "", "100702", "0", intent, taskid + "");
                    }
                });
                break;
            }
        }
    }

    /**
     * Maps three spellings each onto addFavorite and cancelFavorite, and sends play_favorite,
     * open_favorite and close_favorite to their own playbackController methods with the semantics.
     * addFavorite is the only call here that receives the domain, for example music or globalctrl.
     */
    private void dispatchFavoriteSkill(final long taskid, final String domain, final String intent, final String s) {

        switch (intent) {
            case "add_favorite":
            case "add_to_favorite":
            case "add_to_favovite": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.addFavorite(taskid, domain);
                        }
                        StatisticsReporter.report("collect", "", "100701", "1", intent, taskid + "");
                    }
                });
                break;
            }
            case "cancel_favorite":
            case "cancel_favourite":
            case "delete_favorite": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            // cancelFavorite takes only the task id, unlike addFavorite, which
                            // also gets the domain.
                            playbackController.cancelFavorite(taskid);
                        }
                        StatisticsReporter.report("collect", "", "100701", "0", intent, taskid + "");
                    }
                });
                break;
            }
            case "play_favorite": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.playFavorite(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_PLAY_FAVOR  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("play_favorite", "", "100221", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "open_favorite": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.openFavorite(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_OPEN_FAVOR  taskId = " + taskid + " semantic = " + s);
                        StatisticsReporter.report("open_favorite", "", "100220", "", intent, taskid + "");
                    }
                });
                break;
            }
            case "close_favorite": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.closeFavorite(taskid, s);
                        }
                        Logger2.debug("_MUSIC_DingdangSpeechEngine", " SKILL_CLOSE_FAVOR  taskId = " + taskid + " semantic = " + s);
                        // Shares its event id with open_favorite; the event name distinguishes
                        // them.
                        StatisticsReporter.report("close_favorite", "", "100220", "", intent, taskid + "");
                    }
                });
                break;
            }
        }
    }

    /**
     * Switches the playback mode for the three ctrl_ intents and ignores every other intent. It
     * reports value 1 for single-cycle and shuffle, and 0 for sequential.
     */
    private void dispatchPlayStyle(final long taskid, String domain, final String intent, final String s) {
        switch (intent) {
            case "ctrl_single_cycle": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.setSingleCycleMode(taskid);
                        }
                        StatisticsReporter.report("playstyle", "", "100801", "1", intent, taskid + "");
                    }
                });
                break;
            }
            case "ctrl_sequential": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.setSequentialMode(taskid);
                        }
                        StatisticsReporter.report("playstyle", "", "100801", "0", intent, taskid + "");
                    }
                });
                break;
            }
            case "ctrl_shuffle": {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackController != null) {
                            playbackController.setShuffleMode(taskid);
                        }
                        StatisticsReporter.report("playstyle", "", "100801", "1", s, taskid + "");
                    }
                });
                break;
            }
        }
    }

    /*******************************************************************************************/
    /********************************** playState ***********************************************/
    /*******************************************************************************************/

    private final IPlayStateCallback playStateCallback = new IPlayStateCallback() {
        // This callback is passed to every playTTS call. Begin and resume set isPlaying, while
        // pause, completion, end, error and interruption clear it. Only begin and the four
        // terminal events call releaseHeldTask, so a paused TTS keeps its task held.
        @Override
        public void onPlayBegin() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayBegin");
            // Set before releaseHeldTask, so that call skips releasing the task while speech is
            // starting; only the base implementation acts.
            isPlaying = true;
            releaseHeldTask();
        }

        @Override
        public void onPlayCompleted() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayCompleted");
            isPlaying = false;
            releaseHeldTask();
        }

        @Override
        public void onPlayEnd() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayEnd");
            // End, completion, error and interruption all clear isPlaying first, so the following
            // releaseHeldTask releases the held id if it is positive.
            isPlaying = false;
            releaseHeldTask();
        }

        @Override
        public void onPlayError() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayError");
            isPlaying = false;
            releaseHeldTask();
        }

        @Override
        public void onPlayInterrupted(int i) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayInterrupted");
            isPlaying = false;
            releaseHeldTask();
        }

        @Override
        public void onPlayPause() {
            // Pause only clears the flag and releases nothing, so the task stays held until a
            // terminal event or another releaseHeldTask call.
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayPause");
            isPlaying = false;
        }

        @Override
        public void onPlayResume() {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onPlayResume");
            isPlaying = true;
        }

        // Progress and status changes are only logged and leave isPlaying unchanged.
        @Override
        public void onProgress(int i, int i1) {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onProgress");
        }

        @Override
        public void onStatusChange(int i, int i1) throws RemoteException {
            Logger2.debug("_MUSIC_DingdangSpeechEngine", "onStatusChange");
        }
    };
}
