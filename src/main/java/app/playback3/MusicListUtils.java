/*
 * Static helpers for the player's song lists and now-playing controls. They stamp play and cache
 * source paths onto songs, record recently played songs, toggle favorites and vinyl collection
 * with toasts and operation logs, confirm deletions and pick a download quality through dialogs,
 * throttle cloud sync, and classify songs by musicType, pay type and source to decide which
 * features apply. Stored lists are reached by name through ServiceHub.getSeldaTia(), and the
 * favorite list "我喜欢听" is shared by isFavorite, isFavoriteQuiet and both toggle methods. The only
 * state kept here is the time of the last cloud sync.
 */
package app.playback3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import app.adapter.QualityItem;
import app.cloudlist.ListTypeUtil;
import app.log.LogFilter;
import app.log.LogManager;
import app.log2.LogReporter;
import app.bus.MessageManager;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.setting.AppSettings;
import app.userinfo.UserInfoHelper;
import app.vinyl.CollectCallback;
import app.vinyl.SelteDorManager;
import cloud.dalvetec.CloudSyncManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.OnItemClickListener;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsNotifier;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.statistics.SourceType;

import app.config2.EnvConfig;
import app.config2.PreferenceStore;

import java.util.List;

public class MusicListUtils {

    /**
     * Wall-clock millis of the last sync started by syncCloudThrottled; it starts at 0, so the
     * first call syncs.
     */
    private static long lastCloudSyncTime;

    /**
     * Told how the delete confirmation ended; passing a null callback skips both methods.
     */
    public interface OperationCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Whether the now-playing page shows the spectrum in place of the cover: false in the mini
     * (lite) build, when nothing is playing, or when the playing track shows a vinyl cover
     * (display type 1 or 2).
     */
    public static boolean isSpectrumEnabled() {
        Music playMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if(!EnvConfig.INSTANCE.isNotMiniMode()){
            return false;
        }
        if(playMusic == null || playMusic.musicType == 1 || playMusic.musicType == 2){
            return false;
        }
        return true;
    }

    /**
     * 触发单曲日志上报
     */
    public static void logFavoriteAction(Music music, int sourceType, boolean isFavor) {

        // Gated by the isIndividualLogShow setting, which counts as true when never stored; a null
        // song also sends nothing.
        if(!PreferenceStore.getBoolean("appconfig", "isIndividualLogShow", true)){
            return;
        }
        if(music == null) {
            return;
        }

        // Builds a pipe-separated record, e.g. rid 123, name A, artist B, album C and source 2
        // give RID:123|NA:A|AR:B|AL:C|SOURCE_TYPE:2, with |PSRC: and the play source appended only
        // when one is set.
        StringBuilder sb = new StringBuilder();
        sb.append("RID:").append(music.rid).append("|");
        sb.append("NA:").append(music.name).append("|");
        sb.append("AR:").append(music.artist).append("|");
        sb.append("AL:").append(music.album).append("|");
        sb.append("SOURCE_TYPE:").append(sourceType);
        if(music.playSrc != null) {
            sb.append("|PSRC:").append(music.playSrc);
            music.getPlaySongSrc();
        }

        // Adding picks the log type by rid: a positive rid is logged as an online favorite, zero
        // or negative as a local one; removal uses one type for both.
        if(isFavor) {
            if(music.rid > 0){
                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RD_FAVOR_MUSIC.name(), sb.toString(), 0);
            }
            else{
                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name(), sb.toString(), 0);
            }
        } else {
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RD_UNFAVOR_MUSIC.name(), sb.toString(), 0);
        }
    }

    /**
     * 设置歌曲列表中歌曲的来源
     */
    public static void setListSourceFromType(MusicList list, SourceType type) {
        // Expands the type into its rooted path once and writes it to each song's sourcePath only,
        // leaving playSrc unchanged.
        SourceType root = SourceType.makeSourceTypeWithRoot(type);
        String sourcePath = root.generatePath();
        setListSourcePath(list, sourcePath);
    }

    /**
     * 设置歌曲列表中歌曲的来源
     */
    public static void setListSourcePath(MusicList list, String sourcePath) {
        if(list == null) {
            return;
        }
        // The size is read once before the loop, and null entries are skipped.
        int size = list.size();
        for(int i = 0; i < size; i++) {
            Music music = list.get(i);
            if(music != null) {
                music.sourcePath = sourcePath;
            }
        }
    }

    /**
     * Sets playSrc to the rooted path of the type on every non-null song and, only when
     * bSetCachePath is true, sourcePath as well; a null list is ignored.
     */
    public static void setListSourceAndCache(MusicList list, SourceType type, boolean bSetCachePath) {
        if(list == null) {
            return;
        }
        SourceType root = SourceType.makeSourceTypeWithRoot(type);
        String sourcePath = root.generatePath();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Music music = list.get(i);
            if(music != null) {
                music.playSrc = sourcePath;
                if(bSetCachePath) {
                    music.sourcePath = sourcePath;
                }
            }
        }
    }

    public static void setListSourceNoCache(MusicList list, SourceType type) {
        setListSourceAndCache(list, type, false);
    }

    /**
     * Counterpart of setListSourceAndCache for a plain song list; the path is built only after the
     * null check passes.
     */
    public static void setMusicsSourceFromType(List<Music> musics, SourceType type, boolean bSetCachePath) {
        if(musics == null) {
            return;
        }
        SourceType root = SourceType.makeSourceTypeWithRoot(type);
        String sourcePath = root.generatePath();
        setMusicsSourcePath(musics, sourcePath, bSetCachePath);
    }

    public static void setMusicsSourceNoCache(List<Music> musics, String sourcePath) {
        setMusicsSourcePath(musics, sourcePath, false);
    }

    /**
     * 设置歌曲列表中歌曲的来源
     */
    public static void setMusicsSourcePath(List<Music> musics, String sourcePath, boolean bSetCachePath) {
        if(musics == null) {
            return;
        }

        // Null songs are skipped; playSrc is always overwritten, sourcePath only when
        // bSetCachePath is true.
        for (Music music : musics) {
            if(music != null) {
                music.playSrc = sourcePath;
                if(bSetCachePath) {
                    music.sourcePath = sourcePath;
                }
            }
        }
    }

    /**
     * 添加音乐到最近播放
     */
    public static void addToRecentPlay(Music music) {
        if(music == null) {
            return;
        }
        // Type 3 has its own recent list as well; a musicType outside 0, 1 and 3, such as 2, is
        // not recorded anywhere.
        if(music.musicType == 0) {		//在线资源：0
            ServiceHub.getSeldaTia().insertMusic("最近播放", music, 0);
        }
        else if(music.musicType == 1) {		//黑胶唱片：1
            ServiceHub.getSeldaTia().insertMusic("黑胶最近播放", music, 0);
        }
        else if (music.musicType == 3) {
            ServiceHub.getSeldaTia().insertMusic("51最近播放", music, 0);
        }
    }

    /**
     * 重置播放前列表
     */
    public static void resetPrePlayList() {
        // Deletes the current play list from storage by its name, clears the lyric download status
        // and stores "-1" as the pre-play list source; with no current list nothing changes.
        MusicList preList = ServiceHub.getNetworkInfo().getCurPlayList();
        if(preList != null) {
            String name = preList.getName();
            ServiceHub.getSeldaTia().deleteList(name);
            LyricsNotifier.notifyStatus(null, LyricsDefine.DownloadStatus.NONE);
            PreferenceStore.setString("appconfig", "key_pre_play_list_from", "-1", true);
        }
    }

    /**
     * 同步服务器数据
     */
    public static void syncCloudThrottled() {
        long now = System.currentTimeMillis();
        // Math.abs also lets a sync through when the clock has moved back by 10 s or more; e.g. a
        // last sync at 1,000 ms and now at 8,000 ms give 7,000 < 10,000, so the call is dropped.
        if( Math.abs(now - lastCloudSyncTime) >= 10 * 1000) {		//防止同步太快，设置个间隔
            lastCloudSyncTime = now;
            CloudSyncManager.getInstance().synchronize();
            LogManager.info("cloudSyc", "cloudSyc");
        }
    }

    /**
     * 确认删除歌曲弹框
     */
    public static void confirmDeleteMusic(Context ctx, MusicList musicList,  List<Music> musics, final OperationCallback callback) {
        // The context is checked first because every dialog string is read from it.
        if(ctx == null) {
            LogManager.error("KwLog", "delete music fail, context is null");
            return;
        }
        String content = ctx.getString(R.string.css_dialog_confirm_removemusic);
        String title = ctx.getString(R.string.title_hint);
        String ok = ctx.getString(R.string.css_dialog_ok);
        String cancel = ctx.getString(R.string.css_dialog_no);
        DialogUtils.showTwoButtonDialog(ctx, title, content, ok, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list name and type are read when a button is pressed, not when the dialog is
                // built.
                String listName = musicList.getName();
                ListType listType = musicList.getType();
                dialog.dismiss();
                // Only the positive button deletes; the negative button or any other value of
                // which leads to onCancel.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // Local lists drop the songs through the hotkey manager and MainService's
                    // local songs; every other list deletes them from the stored list with that
                    // name.
                    if(ListTypeUtil.isLocalType(listType)) {
                        ServiceHub.getHotkeyMgr().removeMusic(musics);
                        MainService.getInstance().removeLocalMusics(musics);
                    }
                    else {
                        ServiceHub.getSeldaTia().deleteMusics(listName, musics);
                    }

                    if(callback != null) {
                        callback.onConfirm();
                    }
                }
                else {
                    if(callback != null) {
                        callback.onCancel();
                    }
                }
            }
        });
    }

    /**
     * 下载歌曲弹窗
     */
    public static void downloadMusic(Context ctx, final Music music) {
        // The network and free-space checks run before the context check, so their toasts appear
        // even when ctx is null.
        if (!NetworkUtils.isAvailable()) {
            ToastUtil.postDefaultShow(App.getApplication().getString(R.string.net_not_available));
            return;
        }

        if (!FileUtils.hasEnoughSpace()) {// 存储空间不足
            ToastUtil.postDefaultShow(App.getApplication().getString(R.string.common_str_not_enough_free_space));
            return;
        }

        if (ctx == null) {
            return;
        }
        DialogUtils.showDownloadQualityDialog(ctx, music, new OnItemClickListener<QualityItem>() {
            @Override
            public boolean onItemClick(QualityItem item, int position) {
                // A null item is logged and nothing is downloaded.
                if (item == null) {
                    Log.d("kuwolog", "downloadMusic onItemClick null");
                    return true;
                }
                // Rank 10001 hands the song to the cloud drive manager instead of downloading it;
                // other ranks download at the quality whose ordinal is qualityCode, so a code
                // outside MusicQuality.values() throws ArrayIndexOutOfBoundsException.
                if (item.rank == 10001) {
                    ServiceHub.getCloudDriverMgr().addMusic(music);
                } else {
                    MusicQuality musiQuality = MusicQuality.values()[item.qualityCode];
                    Log.d("kuwolog", "down quality:" + musiQuality.toString());
                    ServiceHub.getDownloadMgr().playMusic(music, musiQuality, true);
                }

                // The chosen rank is remembered as the download quality only for a signed-in user.
                if (UserInfoHelper.hasLocalSession()) {
                    PreferenceStore.setInt("", "new_music_quality_when_download", item.rank, false);
                    LogManager.info("kuwolog", "set dwn quality:" + item.rank);
                }
                return true;
            }
        });
    }

    /**
     * Adds the song to the favorite list or removes it. Returns -100 when not signed in, 0 for a
     * vinyl song (type 1, handed to the album collect toggle) and on success, -1 when the insert
     * or delete fails, and -2 when the list is full; e.g. insertMusic returning 5 shows the
     * success toast and returns 0.
     */
    public static int toggleFavorite(Music mMusic, int sourceType) {
        if (!UserInfoHelper.hasLocalSession()) {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    MainActivity mainAct = MainActivity.getMainActivity();
                    if (mainAct != null) {
                        DialogUtils.showLoginDialog(mainAct);
                    }
                }
            });
            return -100;
        }
        int aresult = -99;
        if(mMusic.musicType == 1){
            return requestVinylAlbumInfo(mMusic);

        }else if (!isFavorite(mMusic)) { // 添加收藏
            // The code from insertMusic is kept as the result for -1 (failed) and -2 (list full);
            // any other code counts as added and becomes 0.
            aresult = ServiceHub.getSeldaTia().insertMusic("我喜欢听", mMusic, 0);
            if (-1 == aresult) {
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_add_favor_failed));
            } else if(-2 != aresult){
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_add_favor_success));
                LogReporter.reportMusicOperation(MusicOperationLog.OperationType.Like, mMusic, null,-1);
                logFavoriteAction(mMusic, sourceType,true);
                aresult = 0;
            }else{
                ToastUtil.postDefaultShow("收藏失败，列表已达到上限");
            }
        } else {
            // The boolean delete result is turned into 1 or 0 before it is tested.
            int retValue = ServiceHub.getSeldaTia().deleteMusic("我喜欢听", mMusic) ? 1 : 0;
            if(retValue == 1){
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_remove_favor_success));
                LogReporter.reportMusicOperation(MusicOperationLog.OperationType.UnLike, mMusic, null,-1);
                logFavoriteAction(mMusic,sourceType,false);
                aresult = 0;
            }else{
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_remove_favor_failed));
                aresult = -1;
            }
        }

        return aresult;
    }

    /**
     * Same flow and return codes as toggleFavorite, but returns -1 before the login check when
     * canLikeMusic rejects the song.
     */
    public static int toggleFavoriteChecked(Music mMusic, int sourceType) {
        // 如果场景不支持收藏，直接返回收藏失败
        if (!canLikeMusic(mMusic)) return -1;

        if (!UserInfoHelper.hasLocalSession()) {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    MainActivity mainAct = MainActivity.getMainActivity();
                    if (mainAct != null) {
                        DialogUtils.showLoginDialog(mainAct);
                    }
                }
            });
            return -100;
        }
        int aresult = -99;
        if(mMusic.musicType == 1){
            return requestVinylAlbumInfo(mMusic);

        }else if (!isFavorite(mMusic)) { // 添加收藏
            aresult = ServiceHub.getSeldaTia().insertMusic("我喜欢听", mMusic, 0);
            if (-1 == aresult) {
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_add_favor_failed));
            } else if(-2 != aresult){
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_add_favor_success));
                LogReporter.reportMusicOperation(MusicOperationLog.OperationType.Like, mMusic, null,-1);
                logFavoriteAction(mMusic, sourceType,true);
                aresult = 0;
            }else{
                ToastUtil.postDefaultShow("收藏失败，列表已达到上限");
            }
        } else {
            int retValue = ServiceHub.getSeldaTia().deleteMusic("我喜欢听", mMusic) ? 1 : 0;
            if(retValue > 0){
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_remove_favor_success));
                LogReporter.reportMusicOperation(MusicOperationLog.OperationType.UnLike, mMusic, null,-1);
                logFavoriteAction(mMusic,sourceType,false);
                aresult = 0;
            }else{
                ToastUtil.postDefaultShow(App.getInstance().getString(R.string.list_remove_favor_failed));
                aresult = -1;
            }
        }

        return aresult;
    }

    /**
     * Starts a vinyl album collect toggle built from the song's album fields and returns 0 at
     * once, or -101 for a null song; the outcome arrives later in onCollectResult and is shown
     * only as a toast.
     */
    private static int requestVinylAlbumInfo(Music aMusic){
        if(aMusic == null){
            return -101;
        }

        VinylAlbumInfo info = new VinylAlbumInfo();
        info.setAlbumId(aMusic.albumId);
        info.setArtist(aMusic.artist);
        info.setAlbumName(aMusic.album);
        info.setCover(aMusic.albumImageUrl);
        info.setChargeFlag(!aMusic.isVip() ? "0" : "1");//是否需要VIP 需要填1；不需要填0

        SelteDorManager.getInstance().toggleCollect(info, new CollectCallback() {
            @Override
            public void onCollectResult(int retValue) {
                // Codes 1 to 7 map to toasts, with 3 and 5, and 4 and 6, sharing a message; any
                // other code shows nothing.
                switch (retValue){
                    case 1:
                        ToastUtil.postDefaultShow(App.getApplication().getString(R.string.vinyl_collect_success));
                        break;

                    case 2:
                        ToastUtil.postDefaultShow(App.getApplication().getString(R.string.net_not_available));
                        break;

                    case 3:
                    case 5:
                        ToastUtil.postDefaultShow(App.getApplication().getString(R.string.vinyl_collect_cancel));
                        break;

                    case 4:
                    case 6:
                        ToastUtil.postDefaultShow(App.getApplication().getString(R.string.vinyl_collect_already_collected));
                        break;

                    case 7:
                        ToastUtil.postDefaultShow(App.getApplication().getString(R.string.vinyl_collect_collect_failed));
                        break;
                }
            }
        });
        return 0;
    }

    /**
     * Same membership test as isFavorite without the log line; false for a null song or when the
     * favorite list is missing.
     */
    public static boolean isFavoriteQuiet(Music music) {
        if (music == null) {
            return false;
        }
        boolean isFavorite = false;
        MusicList list = ServiceHub.getSeldaTia().getList("我喜欢听");
        if (list != null && -1 != list.indexOf(music)) {
            isFavorite = true;
        }
        return isFavorite;
    }
    public static boolean isFavorite(Music music) {
        if (music == null) {
            return false;
        }
        boolean isFavorite = false;
        MusicList list = ServiceHub.getSeldaTia().getList("我喜欢听");
        if (list != null && -1 != list.indexOf(music)) {
            isFavorite = true;
        }
        // Logs the list size, or "null" when the list is missing, with the song's name and rid.
        LogManager.info("MusicListUtils",StringUtils.format("listSize:%s isFavorite:%s Name:%s Rid:%s",
                list != null ? list.size(): "null",isFavorite,music.name,music.rid));
        return isFavorite;
    }

    /** Whether the song is in the unfinished-downloads list (a download task holds it). */
    public static boolean isDownloadingMusic(Music music) {
        if (music == null) {
            return false;
        }
        MusicList unfinished = ServiceHub.getSeldaTia().getList(ListType.LIST_DOWNLOAD_UNFINISHED.getListName());
        // Also false when the unfinished-downloads list is missing.
        return unfinished != null && unfinished.contains(music);
    }

    /**
     * 是否是已下载的歌曲
     */
    public static boolean isDownloadedMusic(Music music) {

        // 是否是文件夹导入的本地歌曲
        if (music != null) {
            // Songs imported from local files count as downloaded without consulting the
            // finished-downloads list.
            if (music.isLocalFile()) {
                return true;
            } else {
                // 是否属于下载过的歌曲
                MusicList downloads = ServiceHub.getSeldaTia().getList(ListType.LIST_DOWNLOAD_FINISHED.getListName());
                if (downloads != null && downloads.contains(
                        music)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a pay-before-share confirm dialog and returns true only when the activity is neither
     * finishing nor destroyed, the current list kind is 1 and the current song is type 1 or 3;
     * otherwise returns false without a dialog.
     */
    public static boolean showPayDialogIfNeeded(Activity act) {
        if (act != null && !act.isFinishing() && !act.isDestroyed()
                && PlayerStateManager.getInstance().getCurrentListInfo().getListKind() == 1
                && isPaidType(ServiceHub.getNetworkInfo().getCurrentMusic())) {
            DialogUtils.showConfirmDialog(act, act.getString(R.string.title_hint),
                act.getString(R.string.daily_list_pay_before_share),
                act.getString(R.string.daily_list_pay_confirm), null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null song counts as restricted; types 3 and 1 and restricted-source songs do not, and
     * every other song does, e.g. type 0 from a normal source returns true.
     */
    public static boolean isRestrictedMusic(Music music) {

        if (music == null)
            return true;
        if (isFeatureDisabled()) {
            return false;
        }
        int type = music.musicType;
        return !(type == 3 || type == 1
            || music.isRestrictedSource());
    }

    /**
     * Unlike isRestrictedMusic it ignores the source and returns false for every non-null song
     * when restriction is off in EnvConfig; a null song is restricted either way, because that
     * check comes first.
     */
    public static boolean isRestrictedForUser(Music music) {
        if (music == null) {
            return true;
        }

        if(!EnvConfig.INSTANCE.isRestrictionEnabled()){
            return false;
        }

        int type = music.musicType;
        return !(type == 3 || type == 1);
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Returns false whenever AppSettings.isFeatureEnabled() is false; otherwise true for null and
     * for songs that are not type 3, not type 1 and not from a restricted source.
     */
    public static boolean isPayCheckEnabled(Music music) {
        if (AppSettings.isFeatureEnabled()) {
            if (music == null) {
                return true;
            }
            int type = music.musicType;
            return type != 3
                && type != 1
                && !music.isRestrictedSource();
        }
        return false;
    }

    /**
     * canDownload, canShowLyric, canUseEffect and canShowMv (the now-playing page's download,
     * lyric, sound effect/quality and MV controls) apply the same test. All return true for null
     * and the inverse of isPaidType otherwise.
     */
    public static boolean canDownload(Music music) {
        if (music == null) {
            return true;
        }

        int type = music.musicType;
        return !(type == 1 || type == 3);
    }

    public static boolean canShowLyric(Music music) {
        if (music == null) {
            return true;
        }
        int type = music.musicType;
        return !(type == 1 || type == 3);
    }

    public static boolean canUseEffect(Music music) {
        if (music == null) {
            return true;
        }
        int type = music.musicType;
        return !(type == 1 || type == 3);
    }

    public static boolean canShowMv(Music music) {
        if (music == null) {
            return true;
        }
        int type = music.musicType;
        return !(type == 1 || type == 3);
    }

    /**
     * Types 1 and 3 are the paid kinds tested throughout this class; null is not paid.
     */
    public static boolean isPaidType(Music music) {
        if (music == null) {
            return false;
        }
        int type = music.musicType;
        return type == 3 || type == 1;
    }

    /**
     * Tests the pay type, not musicType: pay types 1 and 3 qualify, and null does not.
     */
    public static boolean hasSpecialQuality(Music m) {
        if (m == null) {
            return false;
        }
        return m.getPayType() == 1
            || m.getPayType() == 3;
    }

    /**
     * A null song may be liked; otherwise the song must not be type 3, must have a positive rid,
     * must not be restricted-source and must not play from a VIP pay song list.
     */
    public static boolean canLikeMusic(Music music) {
        if (music == null) return true;
        return music.musicType != 3
               && music.rid > 0
               && !music.isRestrictedSource()
               && !SourceType.isVIPPaySongList(music.playSrc);
    }
}
