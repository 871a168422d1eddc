/*
 * Turns play and download requests into charge jobs run on KwThreadPool. Each entry point wraps
 * the songs in a MusicChargeTask or DownloadChargeTask with an action, an entrance and a tag.
 * Audiobook chapters (bookId > 0) go through submitTask to a TsChargeTask2; other songs go through
 * startChargeTask to vip.consume.MusicChargeTask. Both paths pick a uid and session (the logged-in
 * user, else the temporary user, else -1 and null) and pass the ChargeListener along. Every
 * boolean entry point returns false.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import app.user.UserServiceHolder;
import vip.consume.BatchDownloader;
import vip.consume.ChargeListener;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask2;
import vip.consume.TsChargeTask2;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;
import app.vip.user.MusicChargeUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class MusicChargeCheckImpl implements BatchDownloader {
    /**
     * 当前计费任务
     * */
    private MusicChargeTask2 currentTask;
    /**
     * 任务执行回调
     * */
    private ChargeListener callback;

    private final String tag = "MusicChargeCheckImpl";
    /**
     * The listener is passed to each task created later, until cancel clears it.
     */
    public MusicChargeCheckImpl(ChargeListener listener){
        this.callback = listener;
    }

    /**
     * 单曲下载
     *
     * @param music 要下载的歌曲
     * @param prefetch 是否预缓存
     * @param quality 音质
     * @return 缺省返回值
     */
    @Override
    public boolean downloadSingle(Music music, final boolean prefetch, int showMode, DownloadProxy.Quality quality) {
        // Chapters of an audiobook (TS) go through the TS charge path instead of the normal auth
        // check.
        if (music.bookId > 0) {
            ArrayList<Music> musics = new ArrayList<>(1);
            musics.add(music);
            // dcMode 0 is used for this path.
            submitBatch(musics, "download", MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD, 0,quality);
            return false;
        } else {
            return checkDownload(music, prefetch, showMode, false, quality);
        }
    }

    /**
     * 下载歌曲，需要鉴权时向服务器鉴权
     *
     * @param music    歌曲
     * @param prefetch 是否预缓存
     * @param scan     无意义
     * @return false
     */
    public boolean checkDownload(Music music, final boolean prefetch, int dcMode, boolean scan, DownloadProxy.Quality quality) {
        List<Music> musics = new ArrayList<>(1);
        music.checkValid();

        musics.add(music);

        // Same audiobook check as downloadSingle, for callers that reach checkDownload directly.
        if (music.bookId > 0) {
            submitBatch(musics, "download", MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD, 0,quality);
            return false;
        }

        // dcMode is stored as the task's position, and prefetch is kept on the task.
        MusicChargeTask task = new DownloadChargeTask("download", MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD,quality, musics, prefetch, dcMode);
        task.setTag("down");
        startChargeTask(task);

        return false;
    }

    public boolean checkPlay(List<Music> musics, int listIndex, DownloadProxy.Quality quality, boolean prefetch) {
        // A null list or an index outside it returns false without starting any task.
        if (musics != null && listIndex > -1 && listIndex < musics.size()) {
            Music music = musics.get(listIndex);

            if (music == null) {
                return false;
            }

            List<Music> subMusic = new ArrayList<>(1);
            music.checkValid();
            subMusic.add(music);

            // An audiobook chapter goes to submitSingle with the whole play list as related songs.
            if (music.bookId > 0) {
                submitSingle(music, subMusic, "play", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, quality,prefetch);
                return false;
            }

            MusicChargeTask task;
            // Vinyl type 1 builds a task with only the vinyl flag and the song. Its action is
            // null, so startChargeTask does not apply the stored temporary play user to it.
            if (music.getVinylType() == 1) {
                task = new MusicChargeTask(true, subMusic);
                task.setTag("vinyl");
            } else {
                MusicChargeConstant.MusicChargeEntrance entranceSource = MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN;

                // The whole list is passed as related songs, and the tag records whether this is a
                // prefetch or a real play.
                task = new MusicChargeTask("play", entranceSource, quality, subMusic,musics);
                if (prefetch) {
                    task.setTag("prefetch");
                } else {
                    task.setTag("play");
                }
            }
            startChargeTask(task);
        }
        return false;
    }

    @Override
    public boolean batchDownload(List<Music> musicList, int listIndex, DownloadProxy.Quality quality) {
        // Charges only the song at listIndex, as a normal play.
        return checkPlay(musicList,listIndex,quality,false);
    }

    /**
     * 预缓存时检查当前列表中的音乐
     *  @param musicList 音乐数列
     * @param listIndex 列表索引
     * */
    @Override
    public boolean batchDownloadAudition(List<Music> musicList, int listIndex, DownloadProxy.Quality quality) {
        // Same as batchDownload, but tagged as a prefetch.
        return checkPlay(musicList,listIndex,quality,true);
    }

    /**
     * 对列表中的音乐计费
     *
     * @param dcMode 1 为播放，其他为下载
     * @param list   要计费的歌曲列表
     * @return false
     */
    @Override
    public boolean batchDownloadVip(int dcMode, List<Music> list) {
        if (list != null && list.size() > 0) {
            List<Music> subList = new ArrayList<>();
            for (Music music : list) {
                subList.add(music);
            }
            MusicChargeTask task;
            // dcMode 1 charges the copy as a play at Q_AUTO, with the original list as related
            // songs. Any other value charges the original list as a download at Q_LOW with
            // position -1.
            if (dcMode == 1) {
                task = new MusicChargeTask("play", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, DownloadProxy.Quality.Q_AUTO, subList, list);
            } else {
                task = new DownloadChargeTask("download", MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD, DownloadProxy.Quality.Q_LOW, list,false,-1);
            }

            task.setTag("chargeMusics");

            startChargeTask(task);
        }
        return false;
    }

    @Override
    public void cancel() {
        // Reaches only the task last started by startChargeTask. Nulling callback stops later
        // tasks from getting the listener, while tasks already built received the reference as a
        // constructor argument.
        if (currentTask != null) {
            currentTask.cancel();
        }
        callback = null;
    }


    private void startChargeTask(final MusicChargeTask task){
        int userId;
        String sessionId;
        boolean vipTempAccount = false;
        //当前是否为游客模式，默认为非游客模式
        if (UserServiceHolder.getInstance().getLoginType() == 0) {// 未登录，使用临时vip信息
            // Not logged in (login type 0): the temporary user is used as a temporary VIP account,
            // and without one uid -1 and a null session are passed.
            UserInfo tmpUser = MusicChargeUtils.getTemporaryUser();
            if (tmpUser != null) {
                userId = tmpUser.getUid();
                sessionId = tmpUser.getSessionId();
                vipTempAccount = true;
            } else {
                userId = -1;
                sessionId = null;
            }

            // For play tasks, a saved temporary play identity overrides the choice above when its
            // uid is non-zero and its session non-empty.
            if (task != null && "play".equals(task.getAction())) { // 如果本地有响应的临时playVip用户，走响应的临时用户逻辑
                String tmpVipUidStr = MultiProcessPrefs.getStringValue("", "temp_play_uid", "");
                int tmpVipUid = StringUtils.toInt(tmpVipUidStr);
                String tmpVipSessionId = MultiProcessPrefs.getStringValue("", "temp_play_sid", "");
                int tempType = MultiProcessPrefs.getIntValue("", "temp_play_uid_type",0);
                // Saved data without a type counts as type 1 when it has a non-zero uid and a
                // session.
                if (tempType == 0) { //老数据
                    if (tmpVipUid != 0 && !TextUtils.isEmpty(tmpVipSessionId)) {
                        tempType = 1;
                    }
                }

                LogManager.info(tag, "playProcess -> play -> musicChageTask use temp uid tempType:" + tempType + " tempLoginUid:" + tmpVipUid + ",tempSessionId:" + (TextUtils.isEmpty(tmpVipSessionId) ? "" : "***"));
                // Type 1 is charged as a normal account and type 2 as a temporary account, and
                // other non-zero types keep the earlier flag. For example, saved uid "123" with a
                // session and type 0 gives uid 123 with vipTempAccount false.
                if (tempType != 0 && tmpVipUid != 0 && !TextUtils.isEmpty(tmpVipSessionId)) {
                    if (tempType == 1) { // 登录用户，特权临时播放，
                        vipTempAccount = false;
                    } else if (tempType == 2) {
                        vipTempAccount = true;
                    }
                    userId = tmpVipUid;
                    sessionId = tmpVipSessionId;
                }
            }

        } else {// 已登录
            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();

            // Logged in but with no user info: no task starts and the listener is not called here.
            if (userInfo == null) {
                return;
            }

            userId = userInfo.getUid();
            sessionId = userInfo.getSessionId();
        }
        final MusicChargeTask2 chargeTask = new vip.consume.MusicChargeTask(userId,sessionId, task, callback,vipTempAccount);
        // Kept so that cancel can reach it; each later call replaces it.
        currentTask = chargeTask;
        KwThreadPool.submit(KwThreadPool.JobType.IMMEDIATELY, chargeTask);
    }

    private void submitTask(final MusicChargeTask task){
        // Login is judged from the uid and session pair (uid above 0 and a non-empty session)
        // rather than from the login type used in startChargeTask.
        Pair<Integer, String> userPair = UserInfoHelper.getUserPair();

        boolean isLogin = userPair.getFirst() > 0 && !TextUtils.isEmpty(userPair.getSecond());
        int userId;
        String sessionId;
        boolean vipTempAccount = false;

        if(!isLogin){
            UserInfo tmpUser = MusicChargeUtils.getTemporaryUser();
            if (tmpUser != null) {
                userId = tmpUser.getUid();
                sessionId = tmpUser.getSessionId();
                vipTempAccount = true;
            }else{
                userId = -1;
                sessionId = null;
            }
        }else{
            userId = userPair.getFirst();
            sessionId = userPair.getSecond();
        }
        // This task is not stored in currentTask, so cancel does not reach it.
        final TsChargeTask2 currentTask = new TsChargeTask2(userId,sessionId, task, vipTempAccount, callback);
        KwThreadPool.submit(KwThreadPool.JobType.IMMEDIATELY, currentTask);
    }


    /**
     * 下载时批量计费
     * */
    private void submitBatch(List<Music> musics, String action, MusicChargeConstant.MusicChargeEntrance intoSource, int dcMode, DownloadProxy.Quality quality){
        // Wraps the songs as a download task tagged downTs, with dcMode as position and no
        // prefetch.
        MusicChargeTask task = new DownloadChargeTask(action, intoSource, quality, musics,false, dcMode);
        task.setTag("downTs");
        submitTask(task);
    }


    private void submitSingle(final Music subMusic, List<Music> musics, String action, MusicChargeConstant.MusicChargeEntrance intoSource, DownloadProxy.Quality quality, boolean prefetch){
        List<Music> singleList = new ArrayList<>(1);
        singleList.add(subMusic);
        MusicChargeTask task;

        // Without a play list, the four-argument constructor leaves related songs null.
        if(musics==null){
            task = new MusicChargeTask(action, intoSource,quality, singleList);
        }else{
            task = new MusicChargeTask(action, intoSource,quality, singleList,musics);
        }
        if(prefetch){
            task.setTag("playTs");
        }else{
            task.setTag("prefetchTs");
        }
        submitTask(task);
    }
}
