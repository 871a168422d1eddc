/*
 * Adapts a KwIjkPlayer to the IPlayCtrl playback interface for FM streams and also receives its
 * spectrum data. play converts the content to an FMContent; playFm then stops and drops any
 * current player and reports preparing, and playFile builds a fresh player, reapplies the stored
 * effect, attribute and volume settings, and starts asynchronous preparation. Player events come
 * back through the inner PlayCallback, which forwards them to the shared PlayStateNotify. Several
 * setters only store their value in a field, so it is applied when the next player is created or
 * when playback starts, while status is recomputed from the player's own state on each getStatus
 * call.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.util.Log;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.kwplayer.FmPlayManager;

import java.io.IOException;
import java.util.Arrays;

public class FmPlayerPlayCtrl implements IPlayCtrl,Spectrum {
    private static final String TAG = "cn.zenrevik.service.FmPlayerPlayCtrl";
    /**
     * A single callback instance is reused for every player created in playFile.
     */
    private IjkPlayerCallback playerCallback;
    /**
     * Null before the first play and right after setMuted detaches it; in that state most calls on
     * this controller do nothing.
     */
    private KwIjkPlayer player;
    /**
     * Last cache percentage reported by the player, truncated to an int, so 45.9 becomes 45.
     */
    private int preparingPercent = 0;
     /**
      * When false, onFFXData drops incoming spectrum frames; the flag is also handed to each
      * player in playFile.
      */
     private boolean spectrumEnabled;
    /**
     * Written by getStatus from the player's state; volatile, so a reader on another thread sees
     * the latest write.
     */
    protected volatile PlayDelegate.Status status;
    private PlayStateNotify playStateNotify;
    /**
     * Kept so that playFile can reapply the effect to a newly created player.
     */
    private CarEffxParams carEffxParams;
    private AudioAttributes audioAttributes;
    private AudioEffectParam audioEffectParam;
    private boolean[] bandEnabled;
    /**
     * Both volumes start at 100 and are re-sent to the player at the end of every playFile call.
     */
    private float rightVolume;
    private float leftVolume;



    public FmPlayerPlayCtrl() {
        this.carEffxParams = null;
        this.rightVolume = 100.0F;
        this.leftVolume = 100.0F;
        this.status = PlayDelegate.Status.INIT;
        this.playStateNotify = new PlayStateNotify();
        this.audioEffectParam = null;
        this.bandEnabled = null;
        this.playerCallback = new PlayCallback();
    }

    public void setMessageHandler(ThreadMessageHandler messageHandler) {
        LogMgr.e(TAG,"setMessageHandler");
    }

    public void setPaused() {
        LogMgr.debug("艾迦号", "set pause status");
        this.playStateNotify.notifyPause(PlayDelegate.Status.PAUSE);
        this.updateStatus(PlayDelegate.Status.PAUSE);
    }

    public void setPlayerLogLevel(int i) {
        KwIjkPlayer.setLogLevel(i);
    }

    public void setShortParam(short i) {

    }

    public void setStreamType(int value) {
        if (this.player != null) {
            this.player.setStreamType(value);
        }
    }

    @Override
    public boolean submitPlayLog(PlayLogInfo playLogInfo) {
        // When getStatus reports INIT, including when there is no player, nothing is filled in and
        // false is returned; otherwise the bitrate, download and speed fields are set to zero.
        if(this.getStatus()==PlayDelegate.Status.INIT.ordinal()){
            return false;
        }
        playLogInfo.bitrate=0;
        playLogInfo.download=false;
        playLogInfo.averageSpeed=0;
        return true;
    }

    @Override
    public void setPlayDelegate(ContentPlayDelegate contentPlayDelegate) {
        LogMgr.e(TAG,"setDelegate");
        if(this.playStateNotify != null) {
            // The delegate receives every notification sent from the play, pause, resume and
            // PlayCallback paths.
            this.playStateNotify.setDelegate(contentPlayDelegate);
        } else {
            LogMgr.warn(TAG,"mPlayStateNotify is null");
        }
    }

    @Override
    public int getBufferPos() {
        return 0;
    }

    @Override
    public int getCurrentPos() {
        if (this.player == null) {
            return 0;
        }
        // Position and duration are read from the player only while getStatus reports neither INIT
        // nor STOP, and are 0 otherwise; the getStatus call also refreshes the status field.
        return this.getStatus() != PlayDelegate.Status.INIT.ordinal() && this.getStatus() != PlayDelegate.Status.STOP.ordinal()
                ? (int) this.player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        if (this.player == null) {
            return 0;
        }
        return this.getStatus() != PlayDelegate.Status.INIT.ordinal() && this.getStatus() != PlayDelegate.Status.STOP.ordinal()
                ? (int) this.player.getDuration() : 0;
    }

    @Override
    public int getPreparingPercent() {
        return this.preparingPercent;
    }

    @Override
    public int getStatus() {
        // Without a player, INIT is reported and the status field is left unchanged.
        if(this.player==null) return PlayDelegate.Status.INIT.ordinal();
        // Maps the player's play-state code to a status and stores it in the status field as a
        // side effect; each listed code maps as shown, and any other code falls back to INIT.
        switch (this.player.getPlayState()){
            case -1:
            case 5:
                this.status=PlayDelegate.Status.STOP;
                break;
            case 1:
            case 2:
                this.status=PlayDelegate.Status.INIT;
                break;
            case 3:
                this.status=PlayDelegate.Status.PLAYING;
                break;
            case 4:
                this.status=PlayDelegate.Status.PAUSE;
                break;
            case 8:
                this.status=PlayDelegate.Status.BUFFERING;
                break;
            default:
                this.status=PlayDelegate.Status.INIT;
        }
        return this.status.ordinal();
    }

    @Override
    public void pause() {
        LogMgr.debug("艾迦号","Ijk pause");
        if(this.player!=null){
            this.player.pause();
        }
    }

    @Override
    public ErrorCode play(PlayContent playContent) {
        // Every play request goes through playFm after conversion.
        return playFm(FmUtils.convertToFmContent(playContent));
    }

    @Override
    public void resume() {
        if(this.player!=null){
            this.player.resume();
            // PLAYING is reported right after asking the player to resume, without waiting for a
            // player callback.
            this.playStateNotify.notifyResume(PlayDelegate.Status.PLAYING);
            this.updateStatus(PlayDelegate.Status.PLAYING);
        }
    }

    @Override
    public void seek(int i) {

    }

    /**
     * Only stored here; it is applied to the player in PlayCallback.onStartPlaying, so a change
     * takes effect at the next start.
     */
    public void setBandEnabled(boolean[] bands) {
        this. bandEnabled=bands;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // Stored so that playFile can reapply it when it creates a new player.
        this.audioAttributes=audioAttributes;
        if(this.player!=null)this.player.setAudioAttributes(audioAttributes);
    }

    public void setPlayRange(long start, long end , int setRangeOnPreparing) {
        if(this.player!=null){
            this.player.setPlayRange(start,end,setRangeOnPreparing);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        KwLog.info(TAG,"setVolume left " + leftVolume + "," + "right " + rightVolume);
        // The values are stored first so that playFile reapplies them; with no player, the call
        // below throws and the exception is swallowed.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        try {
            this.player.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            ;
        }
    }

    public void setVolumeIndex(int leftVolume, int rightVolume) {
        if(this.player!=null)this.player.setVolumeLevel(leftVolume,rightVolume);
    }

    public void setPreset(int preset) {
        if(this.player!=null){
            this.player.setPreset((short) preset);
        }
    }

    public void setPeldeFen(CarEffxParams params) {
        // Stored even without a player, so playFile applies it to the next one.
        this.carEffxParams=params;
        LogMgr.e(TAG, "setPeldeFen " + params);
        if(this.player!=null){
            this.player.setPeldeFen(params.nEQBandsGain,params.nSpeakerCount,params.nLFreqSpkCompMode,params.nHFreqSpkCompMode,params.nBassGain,params.nClarity,params.n360Surround,
                    params.nImageEnhance);
            LogMgr.e(TAG, "setPeldeFen success");
        }
    }


    public boolean setCarEffxParam(int[] bands, int speakerCount, int lFreqSpkCompMode, int hFreqSpkCompMode,
                                   int bassGain, int dClarity, int surround360, int imageEnhance) {
        LogMgr.e(TAG, "setCarEffxParam");
        if (this.player != null) {
            // Unlike setPeldeFen, this does not store the values, so a player created later in
            // playFile does not receive them; it returns false when there is no player.
            return this.player.setPeldeFen(bands, speakerCount, lFreqSpkCompMode, hFreqSpkCompMode, bassGain, dClarity, surround360, imageEnhance);
        }
        return false;
    }

    public void setAudioEffectParam(AudioEffectParam audioEffectParam) {
        // Only stored; onStartPlaying passes it to the player when playback starts.
        this. audioEffectParam = audioEffectParam;
    }

    public void setEffectType(int type) {
        KwLog.info(TAG,"setEffectType "+type);
        if(this.player!=null){
            this.player.setEffectType(type);
        }
    }

    public void setEqParam(EqualizerItem item){
        KwLog.info(TAG,"setEqParam " + (item == null ? "null" : item.name));
        if(this.player!=null){
            this.player.setEqParam(item);
        }
    }

    @Override
    public void setMuted(boolean muted){
        // The argument is not used: the current player is detached at once and stopped on a pool
        // thread, so the caller does not wait for the stop. Because the field is cleared first,
        // the next playFile creates a new player.
        if(this.player!=null){
            KwIjkPlayer ijkPlayer=this.player;
            this.player=null;
            Log.i("艾迦号","STOP");
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,new Runnable() {
                @Override
                public void run() {
                    Log.i("艾迦号","STOP 2");
                    if (ijkPlayer!=null){
                        ijkPlayer.stop();
                        Log.i("艾迦号","real STOP");
                    }
                }
            });

        }
    }

    public void setMuted2(boolean muted){
        if(this.player!=null){
            // Unlike setMuted, this keeps the player and toggles its mute.
            this.player.setMute(muted);
        }
    }

    public boolean playFile(String url) throws IOException {
        KwLog.info("FmPlayerPlayCtrl", "FmPlay path: " + url);
        // When reached from playFm, the field is always null because setMuted cleared it, so only
        // direct callers reuse a player by switching its source.
        if (player != null) {
            player.switchDataSource(url);
        } else {
            // The field is assigned before the setters below, because they only reach the player
            // when this.player is non-null.
            player = new KwIjkPlayer();
            if (this.carEffxParams != null) {
                LogMgr.e(TAG, "ijkPlayMusic setPeldeFen");
                this.setPeldeFen(this.carEffxParams);
            }

            if (this.audioAttributes != null) {
                this.setAudioAttributes(this.audioAttributes);
            }
            player.setDataSource(url);
            player.prepareAsync();
        }
        // The spectrum flag, callback and volume are set on both paths, so a reused player also
        // gets the current values.
        player.setSpectrum(spectrumEnabled,this);
        player.setPlayerCallback(playerCallback);
        player.setVolume(leftVolume,rightVolume);
        return true;
    }

    public ErrorCode playFm(FMContent content) {
        KwLog.info(TAG, "play" + content.getName() + " play " + System.currentTimeMillis());
        // Stops and detaches any current player before preparing is reported and the new source is
        // opened.
        this.setMuted(true);
        if(this.playStateNotify != null) {
            this.playStateNotify.notifyPreparing();
        }

        try {
            LogMgr.debug(TAG,"playctrl play fm " + content.getName());
            // An IOException is only printed, and SUCCESS is still returned.
            playFile(content.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ErrorCode.SUCCESS;
    }

    public void setTrackMode(int track, boolean on) {
        if(this.player!=null){
            if(on){
                this.player.enableTrack(track);
            }else{
                this.player.disableTrack(track);
            }
        }
    }

    public void setSpectrumEnabled(boolean enabled) {
        // Checked on each frame in onFFXData and handed to the player on the next playFile call.
        this.spectrumEnabled = enabled;
    }

    @Override
    public void onFFXData(double[] dataLeft, double[] dataRight) {
        if (!this.spectrumEnabled){
            return;
        }
        // magnitude of each (re, im) pair on a log scale
        double[] modelLeft = new double[dataLeft.length / 2];
        // The input is interleaved pairs, so j steps by two and an odd trailing value is ignored.
        // For example, [3, 4, 0, 0] gives a hypot of 5 and then log10(6) ≈ 0.778, and 0 for the
        // second pair. Adding 1 keeps every value at or above 0 and avoids log10(0).
        for (int i = 0, j = 0; i < dataLeft.length / 2; i++, j += 2) {
            modelLeft[i] = Math.log10(Math.hypot(dataLeft[j], dataLeft[j + 1]) + 1);
        }
        double[] modelRight = new double[dataRight.length / 2];
        for (int i = 0, j = 0; i < dataRight.length / 2; i++, j += 2) {
            modelRight[i] = Math.log10(Math.hypot(dataRight[j], dataRight[j + 1]) + 1);
        }

        if (this.playStateNotify != null) {
            KwLog.debug(TAG, String.format("onFFXData: modelLeft:%s modelRight:%s", Arrays.toString(modelLeft), Arrays.toString(modelRight)));
            this.playStateNotify.notifySpectrumData(modelLeft, modelRight);
        }
    }

    private class PlayCallback implements IjkPlayerCallback {
        @Override
        public void onCachePercent(float percent) {
            LogMgr.e(TAG, "cachePercent = " + percent);
            // The fraction is dropped by the int cast, so 99.9 reports 99.
            preparingPercent=(int) percent;
        }

        @Override
        public void onStartPlaying() {
            if(player!=null){
                // The stored effect params and band flags reach the player here, because their
                // setters only keep them in fields.
                player.setAudioEffectParam(audioEffectParam);
                player.setBandEnabled(bandEnabled);
            }
            // a pause requested before playback started is applied now
            if(FmPlayManager.getInstance().pauseFailed){
                LogMgr.e(TAG, "onStartPlaying pause failed");
                // After the deferred pause both flags are reset, so the next start reports
                // normally; on this path no PLAYING notification is sent.
                FmPlayerPlayCtrl.this.pause();
                FmPlayManager.getInstance().pauseFailed=false;
                KwIjkPlayer.setPauseFailed(false);
            }else{
                playStateNotify.notifyStartPlaying(PlayDelegate.Status.PLAYING,0L);
                LogMgr.e(TAG, "onStartPlaying");
                updateStatus(PlayDelegate.Status.PLAYING);
            }
        }

        @Override
        public void onEndBuffering() {
            LogMgr.e(TAG,"onEndBuffering");
            playStateNotify.notifyEndBuffering();
        }

        @Override
        public void onSeekComplete() {
            KwLog.info(TAG,"onSeekComplete");
            // The position comes from getCurrentPos, so it is 0 when the status reads INIT or
            // STOP.
            int newPosition = FmPlayerPlayCtrl.this.getCurrentPos();
            playStateNotify.notifySeekComplete(newPosition);
        }

        @Override
        public void onStartBuffering() {
            LogMgr.e(TAG, "onStartBuffering");
            playStateNotify.notifyStartBuffering(PlayDelegate.Status.BUFFERING);
        }

        @Override
        public void onEncounteredError(int what, int errorCode, String ff) {
            KwLog.info(TAG,"onEncounteredError "+what+","+errorCode);
            // Switches on the error argument, not on what. Codes 2 and 5 map to file-missing and
            // IO errors, 100, 101 and 111 map to network errors, and anything else becomes a
            // decode failure that names the data source when a player exists.
            switch (errorCode) {
                case 2:
                    playStateNotify.notifyError(ErrorCode.FILENOTEXIST,"ijkplayer error \"No such file or directory\"!!!");
                    break;
                case 5:
                    playStateNotify.notifyError(ErrorCode.IO_ERROR,"ijkplayer io error!");
                    break;
                case 100:
                    case 101:
                        case 111:
                            playStateNotify.notifyError(ErrorCode.NO_NETWORK,"ijkplayer network error!");
                            break;
                default:
                    String log = null;
                    if (player != null) {
                        log = String.format("ijkplayer play 《%s》error : %s", player.getDataSource(), errorCode);
                    } else {
                        log = String.format("ijkplayer play 《%s》error : %s", "mIjkPlayer == null", errorCode);
                    }
                    playStateNotify.notifyError(ErrorCode.DECODE_FAILE,log);
            }
        }

        @Override
        public void onPlayerStopped() {
            KwLog.info(TAG,"onPlayerStopped stop");
            // Reports the stop with an empty message before the status is updated.
            playStateNotify.notifyStop("",true);
            updateStatus(PlayDelegate.Status.STOP);
        }
    }

    private final void updateStatus(PlayDelegate.Status status) {
    }
}
