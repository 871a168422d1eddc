/*
 * Implements the content-play manager as one shared instance that forwards playback commands and
 * audio-effect settings to an FmPlayerPlayCtrl, and reports results to a ContentPlayDelegate
 * wrapper through MessageManager's async runner. Effect settings such as effectParam,
 * channelFlags, audio attributes, streamType and peldeFen are kept in fields, so ensurePlayer can
 * hand them to the controller when play creates or refreshes it. Volume and mute go straight to
 * the system music stream through AudioManager, with savedVolume holding the level to restore on
 * unmute. Until play has run, playCtrl is null: queries return 0 or INIT, and most commands return
 * without effect.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import app.bus.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.FmPlayerPlayCtrl;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import cn.zenrevik.unkeep.mod.audioeffect.PeldeFenDbMgr;

public class FmPlayManager implements IContentPlayManager{

    private static final String TAG = "FmPlayManager";
    /**
     * Created eagerly when the class loads, so App.getApplication must already be usable; if the
     * constructor's lookup throws, audioManager stays null and maxVolume stays 0.
     */
    private static FmPlayManager instance = new FmPlayManager();

    public static FmPlayManager getInstance() {
        return instance;
    }

    /**
     * After ensurePlayer, fmPlayerCtrl and playCtrl point to the same object; effect setters go
     * through fmPlayerCtrl and playback calls through playCtrl, and release clears both.
     */
    private FmPlayerPlayCtrl fmPlayerCtrl = null;
    private AudioEffectParam effectParam = new AudioEffectParam();
    /**
     * Seven per-channel flags filled by set3DSoundParam and handed over through setBandEnabled
     * only when the controller is first created.
     */
    private boolean[] channelFlags = new boolean[7];
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Level to restore when unmuting; setMute(true) writes the current level here and setVolume
     * writes the requested one.
     */
    private int savedVolume;
    /**
     * Holds whatever setStreamType receives; ensurePlayer passes it to setPlayerLogLevel on every
     * play.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private AudioAttributes audioAttributes;
    private ContentPlayDelegate contentDelegate;
    private ThreadMessageHandler messageHandler;
    private IPlayCtrl playCtrl;
    /**
     * Last id given to setPeldeFen, reapplied by ensurePlayer so a new controller gets the same
     * car effect.
     */
    private int peldeFen = 0;
    /**
     * Last effect passed to applyBassEffect, kept so a switch into or out of effect 2 can be
     * detected.
     */
    private int audioEffect = 0;
    private PlayContent playContent; //当前播放内容
    /**
     * Set when pause arrives while the controller is still in INIT; setPauseFailed clears it
     * together with KwIjkPlayer's pending pause.
     */
    public boolean pauseFailed = false;

    private FmPlayManager() {
        try {
            Context context = App.getApplication();
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The controller fills a blank PlayLogInfo through submitPlayLog; if that throws, the error is
     * logged and the blank or half-filled object is still returned.
     */
    private PlayLogInfo collectPlayLogInfo() {
        PlayLogInfo pli = new PlayLogInfo();
        IPlayCtrl pc = getPlayCtrl();
        if (pc != null) {
            try {
                pc.submitPlayLog(pli);
            } catch (Exception e) {
                LogMgr.printException(TAG, e);
            }
        }
        return pli;
    }

    /**
     * With no controller yet the status is the INIT ordinal, so callers see an idle player rather
     * than a null.
     */
    private int currentStatus() {
        if (getPlayCtrl() == null) {
            return PlayDelegate.Status.INIT.ordinal();
        } else {
            return getPlayCtrl().getStatus();
        }
    }

    @Override
    public void cancelPrefetch() {

    }

    protected void notifyFailed(PlayDelegate.ErrorCode err) {
        notifyFailedDetail(err, null);
    }

    /**
     * Delivery runs on MessageManager's async runner, not the caller's thread; nothing is sent
     * before the first setDelegate, and a RemoteException from the remote side is dropped.
     */
    protected void notifyFailedDetail(final PlayDelegate.ErrorCode err, final ErrorExtraInfo extra) {
        if (contentDelegate != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                public void call() {
                    try {
                        contentDelegate.PlayDelegate_Failed(err.ordinal(), extra);
                    } catch (RemoteException e) {
                        // ignore
                    }
                }
            });
        }
    }

    private void notifyPreStart(boolean isReadyBuffering) {
        if (contentDelegate != null) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                public void call() {
                    try {
                        contentDelegate.PlayDelegate_PreStart(true);
                    } catch (RemoteException ex) {
                        LogMgr.error(TAG, "notifyPreStart fail:" + ex);
                    }
                }
            });
        }
    }

    @Override
    public int getAudioSessionId() {
        return -1;
    }

    @Override
    public int getBufferPos() {
        if (getPlayCtrl() == null) {
            return 0;
        } else {
            return getPlayCtrl().getBufferPos();
        }
    }

    @Override
    public int getCurrentPos() {
        if (getPlayCtrl() == null) {
            return 0;
        } else {
            return getPlayCtrl().getCurrentPos();
        }
    }

    @Override
    public int getDuration() {
        if (getPlayCtrl() == null) {
            return 0;
        } else {
            return getPlayCtrl().getDuration();
        }
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * Copies format, averageSpeed and bitrate from the controller's log and adds the content last
     * passed to play, which is null before any play.
     */
    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo rawInfo = collectPlayLogInfo();
        ContentPlayInfo info = new ContentPlayInfo();
        info.format  = rawInfo.format;
        info.averageSpeed = rawInfo.averageSpeed;
        info.bitrate = rawInfo.bitrate;
        info.content = playContent;
        return info;
    }

    @Override
    public int getPreparingPercent() {
        if (getPlayCtrl() == null) {
            return 0;
        } else {
            return getPlayCtrl().getPreparingPercent();
        }
    }

    @Override
    public int getStatus() {
        return currentStatus();
    }

    @Override
    public int getTryBegainTime() {
        return 0;
    }

    @Override
    public int getTryEndTime() {
        return 0;
    }

    @Override
    public int getVolume() {
        // Reads the live system music volume, so changes made outside this class are reflected
        // too.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isMute() {
        // Mute is judged only by the music stream volume being 0, not by the stream's mute flag.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    @Override
    public void pause() {
        if (getPlayCtrl() == null) {
            return;
        }
        // playCtrl is only ever assigned from fmPlayerCtrl in ensurePlayer, so this cast holds.
        FmPlayerPlayCtrl control = (FmPlayerPlayCtrl) getPlayCtrl();
        // In INIT the player cannot pause yet, so the request is recorded as pending through
        // setPaused, pauseFailed and KwIjkPlayer.setPendingPause.
        if (getPlayCtrl().getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            control.setPaused();
            pauseFailed = true;
            KwIjkPlayer.setPendingPause(true);
            return;
        }
        // Only PLAYING or BUFFERING are paused; any other status leaves the call without effect.
        if (getPlayCtrl().getStatus() == PlayDelegate.Status.PLAYING.ordinal()
                || getPlayCtrl().getStatus() == PlayDelegate.Status.BUFFERING.ordinal()) {
            getPlayCtrl().pause();
            control.setPaused();
        }
    }

    @Override
    public void play(PlayContent content) {
        // Stored before starting so getPlayLogInfo reports this content even when the start fails.
        playContent = content;
        startPlay(content);
    }

    @Override
    public void prefetch(PlayContent content) {

    }

    @Override
    public void release() {
        // setDelegate(null) leaves a wrapper holding a null delegate rather than clearing
        // contentDelegate; a later play builds a new controller because fmPlayerCtrl is null.
        setDelegate(null);
        fmPlayerCtrl = null;
        playCtrl = null;
        audioManager = null;
    }

    @Override
    public void resume() {
        if (getPlayCtrl() == null) {
            return;
        }
        // Resume acts only from PAUSE; other states are ignored.
        if (getPlayCtrl().getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
            getPlayCtrl().resume();
        }
    }

    @Override
    public void seek(int msec) {
        if (getPlayCtrl() == null) {
            return;
        }
        getPlayCtrl().seek(msec);
    }

    @Override
    public void set3DSoundChannel(int channel, boolean enable) {
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setTrackMode(channel,enable);
        }
    }

    @Override
    public void set3DSoundEnable(boolean bool) {
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setMuted2(bool);
        }
    }

    @Override
    public void set3DSoundParam(String value) {
        // Needs exactly seven characters; each '1' turns its channel on and any other character
        // turns it off, so "1010000" enables channels 0 and 2, while null, empty or other lengths
        // turn all seven off.
        if (!TextUtils.isEmpty(value) && value.length() == 7) {
            for (int i = 0; i < 7; i++) {
                channelFlags[i] = '1' == value.charAt(i);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                channelFlags[i] = false;
            }
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        // Kept so ensurePlayer can apply the same attributes again to a newly created controller.
        audioAttributes = attributes;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setAudioAttributes(attributes);
        }
    }

    @Override
    public void setAudioEffect(int effext) {
        // The bass step runs first because it compares against the previous audioEffect before
        // storing the new one.
        applyBassEffect(effext);
        applyEffectType(effext);
    }

    @Override
    public void setAudioFadeout(long start, long duration, int mode) {
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setPlayRange(start, duration, mode);
        }
    }

    @Override
    public void setBassStrength(int strength) {
        // Stored in effectParam as well, so a controller created later receives it through
        // setAudioEffectParam.
        effectParam.bassStrength = strength;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setPreset(strength);
        }
    }

    @Override
    public void setPeldeFen(int effectId) {
        LogMgr.error(TAG, "setPeldeFen " + effectId);
        // Stored even with no controller, so ensurePlayer can apply it on the next play.
        peldeFen = effectId;
        if (effectId <= 0) {
            //音效ID不大于0时，关闭音效汽车音效
            LogMgr.error(TAG, "关闭音效汽车音效");
            applyEffectType(0);
            return;
        }
        // When no controller exists yet, this path only logs and leaves the effect type unchanged;
        // when parameters are found, effect type 6 is set before the car parameters are passed on.
        CarEffxParams carEffxParams = PeldeFenDbMgr.getParam(effectId);
        if (carEffxParams != null) {
            if (playCtrl != null && playCtrl instanceof FmPlayerPlayCtrl) {
                applyEffectType(6);
                ((FmPlayerPlayCtrl) playCtrl).setPeldeFen(carEffxParams);
                LogMgr.error(TAG, "已设置");
            } else {
                LogMgr.error(TAG, "setPeldeFen curentPlayCtrl：" + playCtrl);
            }
        } else {
            LogMgr.error(TAG, "effectId: " + effectId + "对应的音效不存在，关闭音效汽车音效");
            applyEffectType(0);
        }

    }
    @Override
    public void setCarEffxParam(int[] params, int reverbPower, int highFrequencyPower, int lowFrequencyPower, int highFrequencySource, int lowFrequencySource, int dynamicRange,
                                int excursionRate) {

        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setCarEffxParam( params, reverbPower, highFrequencyPower, lowFrequencyPower,highFrequencySource,
                    lowFrequencySource,dynamicRange,excursionRate);
        }

    }

    @Override
    public void setDelegate(AIDLContentPlayDelegate delegate) {
        LogMgr.error(TAG, "setDelegate delegate=" + delegate);
        // Each call builds a fresh wrapper around the given delegate; an existing controller is
        // switched to it at once, otherwise ensurePlayer passes it later.
        contentDelegate = new ContentPlayDelegate(5);
        contentDelegate.setPlayDelegate(delegate);
        if (playCtrl != null) {
            playCtrl.setPlayDelegate(contentDelegate);
        }
    }

    @Override
    public void setEqulizer(EqualizerItem eqItem) {
        effectParam.eqItem = eqItem;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setEqParam(eqItem);
        }
    }

    @Override
    public void setMute(final boolean muted) {
        // Does nothing when the state already matches; for example, at volume 8 setMute(true)
        // saves 8 and sets 0, and setMute(false) clears the stream mute flag and sets 8 again.
        final boolean wasMuted = isMute();
        if (muted != wasMuted) {
            if (muted) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (contentDelegate != null) {
                        try {
                            // The delegate receives the new state (muted), not the one from before
                            // this change.
                            contentDelegate.PlayDelegate_SetMute(muted);
                        } catch (RemoteException e) {
                            // ignore
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        this.pauseFailed = pauseFailed;
        KwIjkPlayer.setPendingPause(false);
    }

    @Override
    public void setPlayerVolumeRate(float volRate) {
        try {
            // The rate is scaled by 100 for both channels, so 0.5 gives 50 and 50; any exception,
            // including a null playCtrl before play, is swallowed.
            playCtrl.setVolume(100.0f * volRate, 100.0f * volRate);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSpectrumEnable(boolean bool) {

    }

    @Override
    public void setStreamType(int playerLogLv) {
        // The value is passed on as a player log level and is also reapplied by ensurePlayer on
        // each play.
        streamType = playerLogLv;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setPlayerLogLevel(streamType);
        }
    }

    @Override
    public void setStrength(int strength) {
        if (fmPlayerCtrl != null) {
            // The cast keeps the low 16 bits, so 40000 becomes -25536.
            fmPlayerCtrl.setShortParam((short) strength);
        }
    }

    @Override
    public void setRaldeRix(int level, int amplitude) {
        KwLog.warn(TAG, "setRaldeRix unsupported");
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        // Stored in effectParam and forwarded to the controller through its setStreamType method.
        effectParam.virtualStrength = strength;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setStreamType(strength);
        }

    }

    @Override
    public void setVoiceBalance(int left, int right) {
        // Both sides are cached in effectParam, so a controller created later starts with the same
        // balance.
        effectParam.leftVol = left;
        effectParam.rightVol = right;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setVolumeIndex(left, right);
        }
    }

    @Override
    public void setVolume(final int volume) {
        // Values outside 0..maxVolume, or equal to the current level, are ignored with no delegate
        // callback.
        if (volume < 0 || volume > maxVolume) {
            return;
        }
        if (volume == getVolume()) {
            return;
        }
        final boolean mute = isMute();
        // Set before a possible unmute, so setMute(false) restores this new level rather than an
        // older one.
        savedVolume = volume;
        // This reads as (volume > 0) == mute and is true only when crossing the mute boundary;
        // from 0 to 5 it unmutes to 5, and from 6 to 0 it mutes, with setMute saving 6 into
        // savedVolume.
        if (volume > 0 == mute) {
            setMute(!mute);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (contentDelegate != null) {
                    try {
                        contentDelegate.PlayDelegate_SetVolume(volume);
                    } catch (RemoteException e) {
                        // ignore
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        LogMgr.debug(TAG, "stop");
        if (getPlayCtrl() == null) {
            return;
        }
        // Stopping here only calls setMuted(true) on the controller; no other stop call is made on
        // it.
        getPlayCtrl().setMuted(true);
    }

    @Override
    public void updateVolume() {
        // The mute state and volume are read when the async task runs, not when updateVolume is
        // called.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (contentDelegate != null) {
                    try {
                        contentDelegate.PlayDelegate_SetMute(isMute());
                        contentDelegate.PlayDelegate_SetVolume(getVolume());
                    } catch (RemoteException e) {
                        // ignore
                    }
                }
            }
        });
    }

    private IPlayCtrl getPlayCtrl() {
        return playCtrl;
    }

    private void startPlay(PlayContent content) {
        // The current controller is muted before the new content is checked, so a rejected item
        // still silences the previous one.
        stop();
        // When isValidContent returns true for the converted content, NOCOPYRIGHT is reported and
        // no player is created.
        if (FmUtils.isValidContent(FmUtils.convertToFmContent(content))) {
            notifyFailed(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            return;
        }
        // The controller is created or refreshed first, so cached effects, the delegate and the
        // car effect are in place before play.
        ensurePlayer();
        boolean isReadyBuffering = false;
        notifyPreStart(isReadyBuffering);
        // Any result other than SUCCESS is reported to the delegate through notifyFailed.
        PlayDelegate.ErrorCode err = getPlayCtrl().play(content);
        if (err == PlayDelegate.ErrorCode.SUCCESS) {
            return;
        }
        notifyFailed(err);
    }

    private void applyBassEffect(int effext) {
        // Repeating the current effect changes nothing, so volume is not raised twice.
        if (audioEffect == effext) {
            return;
        }
        //切换到低音音效时调大一级音量，切出时再调回
        final boolean isNeedResetBass = ConfMgr.getBooleanValue("audioeffect", "bassreset", true);
        // Entering effect 2 while bassreset is true raises volume one step after 200 ms, capped at
        // max, and clears the flag; at volume 10 of 15 it becomes 11, and at 15 it stays 15.
        if (effext == 2 && isNeedResetBass) {
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    int curVol = FmPlayManager.getInstance().getVolume();
                    curVol++;
                    if (curVol > FmPlayManager.getInstance().getMaxVolume()) {
                        curVol = FmPlayManager.getInstance().getMaxVolume();
                    }
                    FmPlayManager.getInstance().setVolume(curVol);
                }
            });
            ConfMgr.setBooleanValue("audioeffect", "bassreset", false, false);

        } else if (audioEffect == 2) {
            ConfMgr.setBooleanValue("audioeffect", "bassreset", true, false);
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    int curVol = FmPlayManager.getInstance().getVolume();
                    if (curVol > 0) {
                        curVol--;
                    }
                    FmPlayManager.getInstance().setVolume(curVol);
                }
            });

        }
        audioEffect = effext;
    }

    private void ensurePlayer() {
        // A controller is built only once; effectParam and channelFlags are handed over at
        // creation, while the settings below are reapplied on every play.
        if (fmPlayerCtrl == null) {
            fmPlayerCtrl = new FmPlayerPlayCtrl();
            fmPlayerCtrl.setAudioEffectParam(effectParam);
            fmPlayerCtrl.setBandEnabled(channelFlags);
        }
        fmPlayerCtrl.setPlayerLogLevel(streamType);
        fmPlayerCtrl.setSpectrumEnabled(false);
        fmPlayerCtrl.setMessageHandler(messageHandler);
        fmPlayerCtrl.setPlayDelegate(contentDelegate);
        if (audioAttributes != null) {
            // Goes through the public setter so the cached attributes reach the controller that
            // now exists.
            setAudioAttributes(audioAttributes);
        }
        // playCtrl is assigned before setPeldeFen runs, because setPeldeFen only applies car
        // parameters when playCtrl is an FmPlayerPlayCtrl.
        playCtrl = fmPlayerCtrl;
        LogMgr.error(TAG, "useIjkPlayCtrl setPeldeFen:" + peldeFen);
        setPeldeFen(peldeFen);
    }

    /**
     * Also stored in effectParam, so a controller created later starts with this effect type.
     */
    public void applyEffectType(int effectType) {
        effectParam.effectType = effectType;
        if (fmPlayerCtrl != null) {
            fmPlayerCtrl.setEffectType(effectType);
        }
    }

}
