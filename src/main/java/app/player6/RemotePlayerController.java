/*
 * Forwards playback and audio-effect commands to a remote player through an AIDL interface,
 * tagging most calls with the player id given to setPlayer. setPlayer must run before any other
 * method, because player is null until then. Mute state, traffic, spatial audio setup and the app
 * id go to the interface without the id. Remote failures reach the caller as RemoteException,
 * except that setAppId rethrows them unchecked and getPlayTraffic returns 0.
 */
package app.player6;

import android.media.AudioAttributes;
import android.os.RemoteException;

import app.log.LogManager;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

public class RemotePlayerController {

    private static final String TAG = "a";
    /**
     * The remote interface that every command goes through; setPlayer replaces it together with
     * playerId.
     */
    private AIDLPlayContentInterface player;
    /**
     * Sent with each per-player call; prefetch also compares it with the content's contentType.
     */
    private int playerId;

    /**
     * Status and level are packed into one RaldeRixEffectBean and applied to this player id.
     */
    public void setRaldeRixEffect(int level, int status)throws RemoteException {
        RaldeRixEffectBean raldeRix = new RaldeRixEffectBean();
        // status becomes the bean's effect type and level its effect id, the reverse of the
        // parameter order.
        raldeRix.setEffectType(status);
        raldeRix.setEffectId(level);
        player.setEffect(playerId, raldeRix);
    }

    public void setPlayer(AIDLPlayContentInterface player, int playerId) {
        this.player = player;
        this.playerId = playerId;
    }

    public void play(PlayContent playContent) throws RemoteException {
        // Marks the content with useType 1 before sending; prefetch sets the same field to 3 on
        // the caller's object.
        playContent.useType = 1;
        player.play(playContent);
    }

    public void prefetch(PlayContent playContent) throws RemoteException {
        playContent.useType = 3;
        // Prefetch is sent only when the content's type equals this controller's playerId. Other
        // content is logged and skipped, with useType already changed to 3.
        if (playContent.contentType == playerId) {
            player.prefetch(playContent);
        } else {
            LogManager.info(TAG, "playContent.contentType " + playContent.contentType + " not support prefetch");
        }
    }

    public void setAppId(String appId, String deviceId, String uid) {
        try {
            this.player.setAppId(appId, deviceId, uid);
        } catch (RemoteException e) {
            // A remote failure surfaces as an unchecked RuntimeException wrapping the
            // RemoteException, so this method declares no throws clause.
            throw new RuntimeException(e);
        }
    }

    public void setPeldeFen(int status)throws RemoteException{
        PeldeFenBean peldeFen = new PeldeFenBean();
        // The status value is stored as the bean's car id and applied as an effect on this player.
        peldeFen.setCarId(status);
        player.setEffect(playerId, peldeFen);
    }

    public void setRubberBandPitch(int pitch)throws RemoteException{
        player.setRubberBandPitch(playerId, pitch);
    }

    public void setSpeed(float speed)throws RemoteException{
        player.setSpeed(playerId, speed);
    }

    public void setVocalAccompMixWeight(float nativeMix, float xiaobiMix)throws RemoteException{
        player.setVocalAccompMixWeight(playerId, nativeMix, xiaobiMix);
    }

    public void stop()throws RemoteException{
        player.stop(playerId);
    }

    public void cancelPrefetch()throws RemoteException{
        player.cancelPrefetch(playerId);
    }

    public void closeUltimateSound()throws RemoteException{
        player.closeUltimateSound(playerId);
    }

    public int getBufferPos()throws RemoteException{
        return player.getBufferPos(playerId);
    }

    public int getCurrentPos()throws RemoteException{
        return player.getCurrentPos(playerId);
    }

    public int getDuration()throws RemoteException{
        return player.getDuration(playerId);
    }

    public ContentPlayInfo getPlayLogInfo()throws RemoteException{
        return player.getPlayLogInfo(playerId);
    }

    public float getPlayTraffic() {
        try {
            // Not tied to playerId; on a remote failure this returns 0, which callers cannot tell
            // apart from zero traffic.
            return player.getPlayTraffic();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getStatus()throws RemoteException{
        return player.getStatus(playerId);
    }

    public int getTryBegainTime()throws RemoteException{
        return player.getTryBegainTime(playerId);
    }

    public int getTryEndTime()throws RemoteException{
        return player.getTryEndTime(playerId);
    }

    public void initSpatialAudio(String path, int type)throws RemoteException{
        // No player id is sent; path and type go to the interface as given.
        player.initSpatialAudio(path, type);
    }

    public boolean isMute()throws RemoteException{
        // Mute is read and set without playerId, unlike the per-player volume rate.
        return player.isMute();
    }

    public void openUltimateSound()throws RemoteException{
        player.openUltimateSound(playerId);
    }

    public void pause()throws RemoteException{
        player.pause(playerId);
    }

    public void resume()throws RemoteException{
        player.resume(playerId);
    }

    public void seek(int pos)throws RemoteException{
        player.seek(playerId, pos);
    }

    public void setAudioAttributes(AudioAttributes a)throws RemoteException{
        player.setAudioAttributes(playerId, a);
    }

    public int setEffect(IEffectBean effectBean)throws RemoteException{
        // Unlike the other effect setters, this returns the remote result code to the caller.
        return player.setEffect(playerId, effectBean);
    }

    public void setFFTDataEnable(boolean enable)throws RemoteException{
        player.setFFTDataEnable(playerId, enable);
    }

    public void setMute(boolean mute)throws RemoteException{
        player.setMute(mute);
    }

    public void setPauseFailed(boolean isPaused)throws RemoteException{
        // The flag goes out with playerId as given, with no local state kept.
        player.setPauseFailed(playerId, isPaused);
    }

    /**
     * Sends this controller's playerId with the volume rate.
     */
    public void setPlayerVolumeRate(float rate)throws RemoteException{
        player.setPlayerVolumeRate(playerId, rate);
    }

}
