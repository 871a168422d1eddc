/*
 * Gives FmControl and PlayDelegate a do-nothing implementation. start only logs a warning, every
 * query returns null, false or 0, and every command and player callback has an empty body.
 * PlayControlHolder hands it out in SDK builds in place of FmPlayControl, so callers must cope
 * with the null list, null status and null content it returns.
 */
package app.playcontrol;

import app.log.LogManager;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * @name FmPlayControlEmptyImpl
 * @descrip FM播放控制空实现类
 */
@Deprecated
public class EmptyPlayControl implements FmControl, PlayDelegate {
    @Override
    public void start() {
        // The only side effect in the class: it records in the log that the empty control was
        // started.
        LogManager.warn("FmPlayControlEmptyImpl", "empty init");
    }

    @Override
    public List<FMContent> getPlayList() {
        // Returns null rather than an empty list, so callers that iterate the play list need a
        // null check.
        return null;
    }

    @Override
    public boolean play(List<FMContent> fmContentList, int position) {
        // Refuses every request without looking at the list or the position.
        return false;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }


    @Override
    public boolean playPre() {
        return false;
    }

    @Override
    public boolean playNext() {
        return false;
    }

    @Override
    public boolean continuePlay() {
        return false;
    }

    @Override
    public Status getStatus() {
        // Returns null rather than a Status value, so a comparison such as getStatus() ==
        // Status.PAUSE is simply false.
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public FMContent getCurrentContent() {
        return null;
    }


    @Override
    public void PlayDelegate_SylaLia_InvalidSid(int errCode, int errMsg) {

    }


    @Override
    public void PlayDelegate_Stop(boolean delta, String word) {

    }

    @Override
    public void release() {

    }

    @Override
    public void PlayDelegate_WaitForBuffering() {

    }

    @Override
    public void PlayDelegate_onSecondBufferStart() {

    }

    @Override
    public void PlayDelegate_Seek(int code) {

    }

    @Override
    public void PlayDelegate_Continue() {

    }

    @Override
    public void PlayDelegate_PreStart(boolean fav) {

    }

    @Override
    public void PlayDelegate_PlayProgress(int service, int albumid, int recomid) {

    }

    @Override
    public void PlayDelegate_RealStart(long playingTime) {

    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {

    }

    @Override
    public void PlayDelegate_PrefetchFinish() {

    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] nSampleLeft, double[] nSampleRight) {

    }

    @Override
    public void PlayDelegate_onInfo(int nCacheDataTime, int totalSize) {

    }

    @Override
    public void PlayDelegate_Pause() {

    }

    @Override
    public void PlayDelegate_onSecondBufferEnd() {

    }

    @Override
    public void PlayDelegate_DownloadFinished(String path) {

    }

    @Override
    public void PlayDelegate_Failed(int errorCode, ErrorExtraInfo errorExtraInfo) {

    }
}
