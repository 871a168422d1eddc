/*
 * Static helpers for songs and song lists: writing source-path strings (lsrc, psrc) onto each
 * Music, deleting a whole list or chosen songs, starting a download after a quality pick, toggling
 * a song's favorite state, and answering per-song capability checks from musicType. Every deletion
 * path picks its store with ListHelp.isOfflineType: offline types go to ModMgr.getLocalMgr(), all
 * others to ModMgr.getSeldaTia() by list name. toggleFavorite uses isFavorite to choose insert or
 * delete and ends a success with logFavoriteOperation. Dialog listeners dismiss the dialog before
 * acting.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityCheckItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.Vinyl.ISelteDorMgr;
import cn.zenrevik.mod.Vinyl.SelteDorImpl;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsSendNotice;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.mod.list.ListHelp;

import java.util.List;

public class MusicListUtils {

    public interface AddToListListener {
    }

    public interface CreateListListener {
    }

    /**
     * Receives the outcome of a confirm dialog: onComplete after a positive-button deletion,
     * onCancel for any other button.
     */
    public interface OnOperationCompeleteListener {
        void onComplete();
        void onCancel();
    }


    /**
     * Builds one path string from the root-qualified source type and writes it as lsrc on each
     * non-null song of the list.
     */
    public static void setListLsrc(MusicList musicList, SourceType pathSrcType) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(pathSrcType);
        String path = sourceType.generatePath();
        setListLsrcPath(musicList, path);
    }

    public static void setListLsrcPath(MusicList musicList, String path) {
        if (musicList == null) {
            return;
        }
        // Index loop over the MusicList; null entries are skipped rather than stopping the pass.
        for (int i = 0; i < musicList.size(); i++) {
            Music musicTemp = musicList.get(i);
            if (musicTemp != null) {
                musicTemp.lsrc = path;
            }
        }
    }

    /**
     * Same as setListLsrc but for a plain List of Music.
     */
    public static void setMusicsLsrc(List<Music> list, SourceType pathSrcType) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(pathSrcType);
        String path = sourceType.generatePath();
        setMusicsLsrcPath(list, path);
    }

    public static void setMusicsLsrcPath(List<Music> list, String path) {
        if (list == null) {
            return;
        }
        for (Music musicTemp : list) {
            if (musicTemp != null) {
                musicTemp.lsrc = path;
            }
        }
    }

    /**
     * Sets only psrc; lsrc keeps its previous value.
     */
    public static void setListPsrc(MusicList musicList, SourceType pathSrcType) {
        setListPsrcWithLsrc(musicList, pathSrcType, false);
    }

    /**
     * Writes the same generated path to psrc of each non-null song and, when setLsrc is true, to
     * lsrc as well, so both fields then hold an identical string.
     */
    public static void setListPsrcWithLsrc(MusicList musicList, SourceType pathSrcType, boolean setLsrc) {
        if (musicList == null) {
            return;
        }
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(pathSrcType);
        String path = sourceType.generatePath();

        for (int i = 0; i < musicList.size(); i++) {
            Music tempMusic = musicList.get(i);
            if (tempMusic == null) {
                continue;
            }
            tempMusic.psrc = path;
            if (setLsrc) {
                tempMusic.lsrc = path;
            }
        }
    }

    /**
     * Returns before generating the path when list is null, whereas setMusicsLsrc generates it
     * first.
     */
    public static void setMusicsPsrcWithLsrc(List<Music> list, SourceType pathSrcType, boolean setLsrc) {
        if (list == null) {
            return;
        }
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(pathSrcType);
        String path = sourceType.generatePath();
        setMusicsPsrcPath(list, path, setLsrc);
    }

    public static void setMusicsPsrcPath(List<Music> list, String path, boolean setLsrc) {
        if (list == null) {
            return;
        }
        for (Music musicTemp : list) {
            if (musicTemp == null) {
                continue;
            }
            musicTemp.psrc = path;
            if (setLsrc) {
                musicTemp.lsrc = path;
            }
        }
    }

    /**
     * 清除当前播放列表
     */
    public static void clearNowPlayingList() {
        // Removes every song of the now-playing list from its backing store, then sends the
        // head-picture notice with status NONE and resets key_pre_play_list_from to "-1"; with no
        // playing list nothing happens.
        MusicList list = ModMgr.getPlayControl().getNowPlayingList();
        if (list != null) {
            String listname = list.getName();
            ListType type = list.getType();
            List<Music> musicList = list.toList();
            if (ListHelp.isOfflineType(type)) {
                ModMgr.getLocalMgr().delete(musicList);
            } else {
                ModMgr.getSeldaTia().deleteMusic(listname, musicList);
            }

            LyricsSendNotice.sendSyncNotice_HeadPicFinished(null, LyricsDefine.DownloadStatus.NONE);
            ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
        }
    }

    /**
     * Deletes only the given songs, not the whole list. For offline lists they are also passed to
     * the download proxy's delete; unlike clearNowPlayingList, key_pre_play_list_from is left
     * alone.
     */
    public static void deleteMusicsWithConfirm(Context context, MusicList list, List<Music> musics, OnOperationCompeleteListener listener) {

        DialogUtils.showConfirmDialog(context, context.getString(R.string.dialog_title), context.getString(R.string.del_music_msg),
                context.getString(R.string.delete_music), context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // list is read only when a button is clicked, so it must still be non-null
                        // at that time.
                        String listname = list.getName();
                        ListType type = list.getType();

                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (ListHelp.isOfflineType(type)) {
                                ModMgr.getLocalMgr().delete(musics);
                                MainService.getDownloadProxy().deleteDownloadMusic(musics);
                            } else {
                                ModMgr.getSeldaTia().deleteMusic(listname, musics);
                            }

                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

    }

    /**
     * 下载单曲，先显示音质选择框，再实际下载
     */
    public static void downloadWithQualityChoice(Context context, final Music music) {
        // Network is checked before free space; the first failure toasts and returns, so the
        // quality dialog opens only when both pass.
        if (!NetworkStateUtil.isAvailable()) {
            KwToastUtil.showToast(App.getApplication().getString(R.string.network_no_available));
            return;
        }
        if (!KwFileUtils.hasFreeSpace()) {
            KwToastUtil.showToast(App.getApplication().getString(R.string.no_space_tip));
            return;
        }

        DialogUtils.showDownloadQualityDialog(context, music, new BaseKuwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                QualityCheckItem item = (QualityCheckItem) adapter.getItem(position);
                // item.quality is used as a MusicQuality ordinal and must lie within values(),
                // otherwise the lookup throws.
                MusicQuality quality = MusicQuality.values()[item.quality];

                Log.d("kuwolog", "down quality:" + quality.toString());

                ModMgr.getDownloadMgr().addTask(music, quality, true);
            }
        });
    }

    /**
     * Checks run in order: no login shows the login dialog; musicType 1 goes to the vinyl album
     * toggle; otherwise the song is inserted into or removed from the list "我喜欢听" depending on
     * isFavorite.
     */
    public static void toggleFavorite(Music music, int fromSourceType) {
        if (!UserInfoHelper.isUserLogon()) {
            DialogUtils.showLoginDialog(MainActivity.getInstance());
        } else if (music.musicType == 1) {
            collectVinylAlbum(music);
        } else if (!isFavorite(music)) {
            // -1 and -2 are failures with separate toasts, the second reporting that the list is
            // full; any other result counts as success and sends the Like operation log plus the
            // favorite log.
            int insertResult = ModMgr.getSeldaTia().insertMusic("我喜欢听", music, 0);
            if (-1 == insertResult) {
                KwToastUtil.showToast(App.getInstance().getString(R.string.favorite_fail_tips));
                return;
            } else if (-2 == insertResult) {
                KwToastUtil.showToast("收藏失败，列表已达到上限");
                return;
            } else {
                KwToastUtil.showToast(App.getInstance().getString(R.string.favorite_success_tips));
                ServiceLogUtils.sendMusicOperationLog(MusicOperationLog.OperationType.Like, music, null, -1);
                logFavoriteOperation(music, fromSourceType, true);
            }
        } else if (1 == ModMgr.getSeldaTia().deleteMusicEx("我喜欢听", music)) {
            KwToastUtil.showToast(App.getInstance().getString(R.string.unfavorite_success_tips));
            ServiceLogUtils.sendMusicOperationLog(MusicOperationLog.OperationType.UnLike, music, null, -1);
            logFavoriteOperation(music, fromSourceType, false);
        } else {
            KwToastUtil.showToast(App.getInstance().getString(R.string.unfavorite_fail_tips));
        }
    }

    /**
     * Builds a VinylAlbumInfo from the song's artist, album name and album id, then asks
     * SelteDorImpl to toggle the album's collection; the result code only chooses a toast.
     */
    private static void collectVinylAlbum(Music music) {
        if (music == null) {
            return;
        }

        VinylAlbumInfo vinylAlbum = new VinylAlbumInfo();
        // The cover is the lyrics manager's current head picture, not a field of the song, so it
        // reflects whatever picture that manager holds at call time.
        vinylAlbum.setCover(CarModMgr.getLyricsMgr().getHeadPic());
        vinylAlbum.setArtist(music.artist);
        vinylAlbum.setAlbumName(music.album);
        vinylAlbum.setAlbumId(music.albumId);
        SelteDorImpl.getInstance().collectOrCancleAlbum(vinylAlbum, new ISelteDorMgr.OnCollectionListener() {
            @Override
            public void onResult(int states) {
                // 3 and 5 report collected, 4 and 6 uncollected, 1 a login prompt, 2 no network, 7
                // failure; any other code shows nothing.
                switch (states) {
                    case 4:
                    case 6:
                        KwToastUtil.showToast(App.getApplication().getString(R.string.uncollect_vinyl_success));
                        break;
                    case 3:
                    case 5:
                        KwToastUtil.showToast(App.getApplication().getString(R.string.collect_vinyl_success));
                        break;
                    case 1:
                        KwToastUtil.showToast(App.getApplication().getString(R.string.login_tip_dialog1));
                        break;
                    case 2:
                        KwToastUtil.showToast(App.getApplication().getString(R.string.network_no_available));
                        break;
                    case 7:
                        KwToastUtil.showToast(App.getApplication().getString(R.string.vinyl_fav_fail));
                        break;
                }
            }
        });
    }

    /**
     * The capability checks share one rule: a null song is allowed (true) and musicType 1 or 3 is
     * refused; isNotVipOnly refuses only 3. isDownloaded and isFavorite instead return false for
     * null.
     */
    public static boolean isCacheable(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 1 && musicTemp.musicType != 3;
    }

    /**
     * A local file counts as downloaded without a lookup; otherwise membership in the
     * download-finished list decides, and a missing list means false.
     */
    public static boolean isDownloaded(Music musicTemp) {
        if (musicTemp == null) {
            return false;
        }
        if (musicTemp.isLocalFile()) {
            return true;
        }
        MusicList list = ModMgr.getSeldaTia().getList(ListType.LIST_DOWNLOAD_FINISHED.getTypeName());
        return list != null && list.contains(musicTemp);
    }

    public static boolean isFavorite(Music music) {
        if (music == null) {
            return false;
        }
        // Membership is tested with indexOfEx on the "我喜欢听" list; a missing list means not
        // favorite.
        MusicList list = ModMgr.getSeldaTia().getList("我喜欢听");
        return list != null && -1 != list.indexOfEx(music);
    }

    public static boolean isShareable(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 1 && musicTemp.musicType != 3;
    }

    public static boolean isAddableToList(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 1 && musicTemp.musicType != 3;
    }

    public static boolean isNotVipOnly(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 3;
    }

    public static boolean isSupportLyrics(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 1 && musicTemp.musicType != 3;
    }

    public static boolean isSupportDownload(Music musicTemp) {
        if (musicTemp == null) {
            return true;
        }
        return musicTemp.musicType != 1 && musicTemp.musicType != 3;
    }

    /**
     * 日志分析打印
     */
    public static void logFavoriteOperation(Music music, int fromSourceType, boolean collect) {
        // Logging runs unless isIndividualLogShow is stored as false. The record is
        // pipe-separated, e.g. RID:123|NA:name|AR:artist|AL:album|SOURCE_TYPE:2, with |PSRC: and
        // the play-song psrc log string added only when psrc is set.
        if (ConfMgr.getBooleanValue("appconfig", "isIndividualLogShow", true)) {
            if (music != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("RID:").append(music.rid);
                builder.append("|NA:").append(music.name);
                builder.append("|AR:").append(music.artist);
                builder.append("|AL:").append(music.album);
                builder.append("|SOURCE_TYPE:").append(fromSourceType);
                if (music.psrc != null) {
                    builder.append("|PSRC:").append(music.psrc);
                    if (music.getPlaySongPsrc() != null) {
                        // toLogString is appended directly after the psrc value with no separator.
                        builder.append(music.getPlaySongPsrc().toLogString());
                    }
                }
                // Favoriting picks the log type by rid: a positive rid gives RD_FAVOR_MUSIC, zero
                // or less gives RD_FAVOR_MUSIC_LOCAL; unfavoriting always uses RD_UNFAVOR_MUSIC.
                if (collect) {
                    if (music.rid > 0) {
                        ServiceLevelLogger.sendLog(LogDef.LogType.RD_FAVOR_MUSIC.name(), builder.toString(), 0);
                    } else {
                        ServiceLevelLogger.sendLog(LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name(), builder.toString(), 0);
                    }
                } else {
                    ServiceLevelLogger.sendLog(LogDef.LogType.RD_UNFAVOR_MUSIC.name(), builder.toString(), 0);
                }
            }
        }
    }
}
