/*
 * Static helpers that act on music lists and single songs from the UI. They clear or delete list
 * contents after a confirmation dialog, toggle a song in the "我喜欢听" list, check whether a song is
 * on disk, and start downloads. Each deletion branches on ListHelp.isLocalType: local lists go
 * through ModMgr.getLocalMgr() with the list object, and other lists go through
 * ModMgr.getSeldaTia() by list name. The single-song download starts in downloadMusic, passes
 * checkSDCard and then MusicChargeManager.checkDownloadCharge. From downloadMusicInner it either
 * downloads directly through selQualityAndDownload and realDownload, or goes through
 * requestMusicQuality, which uses MusicQualityUtils before showing the download dialog.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog.OperationType;
import cn.zenrevik.base.util.MusicQualityUtils.CheckMusicQualityListener;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.list.ISeldaTia.NameErrorType;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsSendNotice;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.VipFlowHelper;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicListUtils {
	
	private static final String NEW_LIST_TAG = "<create new pl>";
	
	public interface AddToListListener {
		void onAddToList(String toListName);
	}
	
	public interface CreateListListener {
		void onCreateList(String listName);
	}
	
	/**
	 * Callbacks for the dialog-driven operations. onOperationCancel fires when the user presses
	 * any button other than the positive one, and onOperationCompelete fires after the delete
	 * calls have been issued.
	 */
	public interface OnOperationCompeleteListener {
		void onOperationCancel();
		
		void onOperationCompelete();
	}
	
	public static void createList(final CreateListListener listener){
		
	}
	
	/**
	 * Wraps the one song in a new list so the list overload handles single and batch adds alike.
	 */
	public static void addToList(final Music music, final AddToListListener addListener, final OnOperationCompeleteListener addCompeleteListener){
		List list = new ArrayList();
		list.add(music);
		addToList(list, addListener, addCompeleteListener);
	}
	
	public static void renameList(MusicList localList){		
	}
	
	public static void deleteList(FragmentActivity  activity, MusicList localList){
	}
	
	/*********************************** 正在播放列表相关 **********************************/
	/**
	 * 清空当前列表时刷新UI
	 */
	public static void clearCurMusicList() {
		// With no current list the method returns at once, so nothing is deleted, navigated or
		// broadcast.
		MusicList curList = ModMgr.getPlayControl().getCurrentMusicList();
		if (curList == null) {
			return;
		}

		String curListName = curList.getName();
		ListType curType = curList.getType();
		// The whole content of the list is passed to the delete call, so every song in the current
		// list is removed.
		List curMusics = curList.toList();

		if (ListHelp.isLocalType(curType)) {
			ModMgr.getLocalMgr().deleteMusics(curList, curMusics, true);
		} else {
			ModMgr.getSeldaTia().deleteMusics(curListName, curMusics);
		}
		// Lyrics status is reset to NONE with a null song, since the emptied list leaves nothing
		// to show lyrics for.
		LyricsSendNotice.sendLyricsStatus(null, DownloadStatus.NONE);
		// Leaves the now-playing screen only when it is on top; any other top fragment stays as it
		// is.
		if (KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingNewFragment) {
			KwFragmentController.getInstance().back();
		}
		
        // Writes "-1" under key_pre_play_list_from in appconfig, the same value clearList writes
        // after a clear.
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
        // Broadcasts the INIT status ordinal together with whatever getNowPlayingMusic returns
        // after the deletion.
        KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(), Status.INIT.ordinal(), ModMgr.getPlayControl().getNowPlayingMusic());
	}
	
	/*********************************** 本地列表相关 **********************************/
	/**
	 * 清空列表
	 * @param activity
	 * @param curMusicList
	 * @param completeListener
	 */
	public static void clearList(Context activity, final MusicList curMusicList, final OnOperationCompeleteListener completeListener){
		DialogUtils.showSimpleWhiteDialog(activity, "乐听提示",
				"是否清空列表?",
				"清空", "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String curMusicListName = curMusicList.getName();
						ListType curType = curMusicList.getType();
						List curMusics = curMusicList.toList();
						dialog.dismiss();
						// Any button other than BUTTON_POSITIVE, such as 取消, cancels, and the list
						// is left untouched; a null completeListener is allowed in both branches.
						if (which != DialogInterface.BUTTON_POSITIVE) {
							if(completeListener != null) completeListener.onOperationCancel();
							return;
						}
						
						if (ListHelp.isLocalType(curType)) {
							ModMgr.getLocalMgr().deleteMusics(curMusicList, curMusics, true);
						} else {
							ModMgr.getSeldaTia().deleteMusics(curMusicListName, curMusics);
						}
						
						ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
						
						if(completeListener!= null) completeListener.onOperationCompelete();
					}
				});
	}
	
	public static void deleteMusics(Context activity, final MusicList musicList, final List list, final OnOperationCompeleteListener completeListener){
		DialogUtils.showSimpleWhiteDialog(activity, null, "是否删除歌曲?",
					"删除", "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String listName = musicList.getName();
							ListType type = musicList.getType();
							dialog.dismiss();
							if (which != DialogInterface.BUTTON_POSITIVE) {
								if(completeListener != null) completeListener.onOperationCancel();
								return;
							}
							// Local lists also pass the same songs to MainService.removeMusics
							// after the local delete, while other lists get only the by-name
							// delete.
							if (ListHelp.isLocalType(type)) {
								ModMgr.getLocalMgr().deleteMusics(musicList, list, true);
								MainService.getInstance().removeMusics(list);
							} else {
								ModMgr.getSeldaTia().deleteMusics(listName, list);
							}
							if(completeListener != null) completeListener.onOperationCompelete();
						}
					});
	}
	
	public static boolean isFavorite(Music music){
		if(null == music){
			return false;
		}
		// The favourites are the list named "我喜欢听". A missing list, or an indexOf result of -1,
		// makes the song count as not favourite.
		MusicList  likeList = ModMgr.getSeldaTia().getList("我喜欢听");
		return likeList != null && -1 != likeList.indexOf(music);
	}
	
	public static void favoriteSong(final Music music){
		// Toggles the song. Removal counts as done only when deleteMusic returns 1, and only then
		// is an UnLike operation logged.
		if(isFavorite(music)){
			int result = ModMgr.getSeldaTia().deleteMusic("我喜欢听", music);
			if(1 == result){
				ToastUtil.showDefault("已取消喜欢");
				ServiceLogUtils.logMusicOperation(OperationType.UnLike, music, null, -1);
			} else {
				ToastUtil.showDefault("取消喜欢失败");
			}
		}else{
			// Inserts at position 0, the head of the list. -1 is a plain failure, -2 means the
			// list is at its limit, and any other value counts as success and logs a Like.
			int result = ModMgr.getSeldaTia().insertMusic("我喜欢听", music, 0);
			if(-1 == result){
				ToastUtil.showDefault("喜欢失败");
			} else if (-2 == result) {
				ToastUtil.showDefault("喜欢失败，列表已达到上限");	
			} else {
				ToastUtil.showDefault("歌曲成功添加至我喜欢听列表");
				ServiceLogUtils.logMusicOperation(OperationType.Like, music, null, -1);
			}
		}
	}
	
	/**
	 * 下载歌曲，未联网时有对应的Toast提示
	 * @param context
	 * @param music
	 */
	public static void downloadMusic(Context context, Music music){
		// Checks the network before anything else and passes isSelected as false.
		if(NetworkStateUtil.isAvaliable()){
			downloadMusic(context, music, false);
		} else {
			ToastUtil.showDefault("没有联网，暂时不能用哦");
		}
	}

	public static void downloadMusic(List list){
		downloadMusic(list, true);
	}
	
	public static void downloadMusic( Context context, Music music, boolean isSelected){
		// checkSDCard shows its own toast on failure, so this only returns. The charge check
		// receives -1 as its position argument.
		if(!checkSDCard()){
			return;
		}
		MusicChargeManager.getInstance().checkDownloadCharge(context, music, isSelected, -1);
	}

	/**
	 * Three tests run in order: the song's local-file flag, an existing file at filePath, then
	 * membership in the list named by LIST_DOWNLOAD_FINISHED. Any exception along the way yields
	 * false.
	 */
	public static boolean isDownloadedOrLocal(Music mMuisc){
		try{
			if (mMuisc == null) {
				return false;
			}
			if(mMuisc.isLocalFile()) {
				return true;
			}else {
				if(KwFileUtils.isExist(mMuisc.filePath)){
					return true;
				} else {
					MusicList list = ModMgr.getSeldaTia().getList(ListType.LIST_DOWNLOAD_FINISHED.getTypeName());
					if(list != null) {
						return list.contains(mMuisc);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	private static boolean checkDownloadPath() {
		return true;
	}
	
	/**
	 * 只检查网络与存储状态，有对应的Toast提示
	 */
	public static void downloadMusic(final List dl_list, boolean checkCharge) {
		if(NetworkStateUtil.isAvaliable()){
			if(!checkSDCard()){
				return;
			}
			
		} else {
			ToastUtil.showDefault("没有联网，暂时不能用哦");
		}
	}

	
	/**
	 * Storage availability is tested before free space. Each failure shows its own toast and
	 * returns false, so a caller only needs to return.
	 */
	public static boolean checkSDCard() {
		if (!SDCardUtils.isAvaliable()) {
			ToastUtil.showDefault(noSDTips);			
			return false;
		} else if (!KwFileUtils.isExternalSpaceAvailable()) {
			ToastUtil.showDefault(noSpaceTips);
			return false;
		} else {
			return true;
		}
	}
	private static final String noSDTips = "sd卡不可用";
	
	private static final String noSpaceTips = "剩余空间不足，请清理后再试";
	
	private static RadioButton checkedListRadio;
	
	private static List listRadios;
	
	private static List prepareAddMusicList;
	
	/**
	 * Maps a name error to a toast, and only EXISTS_NAME includes the name, e.g. "列表" + name +
	 * "已存在". Any type not in the switch leaves errorTip null, and no toast appears.
	 */
	private static void showNameErrorToast(NameErrorType errorType, String name) {
		String errorTip = null;
		switch (errorType) {
		case EMPTY:
			errorTip = "请输入列表名";
			break;
		case TOO_LONG:
			errorTip = "列表名不能超过20个汉字";
			break;
		case ILLEGAL_CHAR:
			errorTip = "列表名不能包含\\/:*?\"<>|字符";
			break;
		case EXISTS_NAME:
			errorTip = "列表" + name + "已存在";
			break;
		}
		if (errorTip != null) {
			ToastUtil.showDefault(errorTip);
		}
	}
	
	/**
	 * With no charge data and charging disabled, a non-zero stored quality means a quality was
	 * already chosen. The song is then downloaded at once with the stored choice, whose default
	 * comes from SettingsDefualtValueUtls. When nothing is stored, the quality request goes ahead
	 * with pos -1. With charging enabled, the request keeps the caller's pos. Charge data of any
	 * type other than DownloadChargeData leads to no action.
	 */
	public static void downloadMusicInner(Context context, Music music, boolean isSelected, MusicChargeData chargeinfo, int pos) {
		if (chargeinfo == null ) {
		    if (!MusicChargeUtils.isChargeEnabled()) {
		        int musicquality = (int)ConfMgr.getLongValue("", "new_music_quality_when_download", 0L);
		        int downloadmusicquality = ConfMgr.getIntValue("", "new_music_quality_when_download", SettingsDefualtValueUtls.getDefaultDownloadQuality());
		        if ( musicquality != 0) {    // 已选过音质，直接下载
		            if(!checkDownloadPath()){
		                return;
		            }
		            selQualityAndDownload(music, true, downloadmusicquality);
		            return;
		        }
		        requestMusicQuality(context, music, isSelected, -1, chargeinfo);
		    } else {
		        requestMusicQuality(context, music, isSelected, pos, chargeinfo);
		    }
		} else if (chargeinfo instanceof DownloadChargeData) {
		    DownloadChargeData info = (DownloadChargeData) chargeinfo;
		    // Only the first song of the charge data drives the request, so getMusics() must not
		    // be empty. info.batch is passed as isSelected and info.count as pos.
		    requestMusicQuality(context, (Music) info.getMusics().get(0), info.batch, info.count, chargeinfo);
		}
	}
	
	private static void requestMusicQuality(final Context context, final Music music, boolean isSelected, int pos, final MusicChargeData chargeinfo) {
		// A song that already has resource info, more than one resource and a non-zero chapters
		// value skips the network fetch. The download dialog appears only when checkDownloadFlow
		// returns false.
		if (music.getResourceInfo() != null && music.getResourceCollection().size() > 1
				&& music.getResourceInfo().chapters != 0) {
			if(!VipFlowHelper.getInstance().checkDownloadFlow(music, (DownloadChargeData)chargeinfo)) {
				DialogUtils.showDownloadDialog(context, music, chargeinfo);
			}
		} else {
			// A new MusicQualityUtils is created for each request, so its curMusic and listener
			// belong to this song alone.
			final MusicQualityUtils http = new MusicQualityUtils();
			http.fetchMusicQuality(music, new CheckMusicQualityListener() {
				@Override
				public void onFailed() {
					ToastUtil.show("获取音质资源失败");
					return;
				}

				@Override
				public void onSuccess() {
					if(!VipFlowHelper.getInstance().checkDownloadFlow(music, (DownloadChargeData)chargeinfo)) {
						DialogUtils.showDownloadDialog(context, music, chargeinfo);
					}
				}
			});
		}
	}
	
	/**
	 * When isSelected is false, the song's own downloadQuality is used. Otherwise a setting of 1
	 * to 4 maps to LOW, HIGH, PERFECT or LOSSLESS, and any other value, such as 0 or 5, falls back
	 * to Q_AUTO.
	 */
	private static void selQualityAndDownload(Music music, boolean isSelected,
			int downloadmusicquality) {
		if (!isSelected) {  //默认音质下载
		    realDownload(music, music.downloadQuality);
		} else {
		    Quality defaultquality = null;
		    switch(downloadmusicquality) {
		        case 1:
		            defaultquality = Quality.Q_LOW;
		            break;
		        case 2:
		            defaultquality = Quality.Q_HIGH;
		            break;
		        case 3:
		            defaultquality = Quality.Q_PERFECT;
                    break;
		        case 4:
		            defaultquality = Quality.Q_LOSSLESS;
                    break;
		        default:
		            defaultquality = Quality.Q_AUTO;
		            break;
		    }
            realDownload(music, defaultquality);
		}
	}

	private static void realDownload(Music music, Quality defaultquality) {
		// An addTask result of 0 means the task started and -2 means the file is already
		// downloaded. Every other value is reported as an existing task.
		int ret = ModMgr.getDownloadMgr().addTask(music, defaultquality, true);
		if(ret == 0) {
			ToastUtil.showDefault("开始下载");
		} else if (-2 == ret) {
			ToastUtil.showDefault("歌曲文件已下载");
		} else {
			ToastUtil.showDefault("下载任务已存在");
		}
	}

	public static void deleteMv(Context context, final Music music,
			final String path, final OnOperationCompeleteListener completeListener) {
		// The dialog names the MV in 《》. On confirmation the MV manager deletes it using the
		// caller's path.
		DialogUtils.showSimpleWhiteDialog(context, "乐听提示",
				"是否删除MV《" + music.name + "》?",
				"删除", "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which != DialogInterface.BUTTON_POSITIVE) {
					if(completeListener != null) completeListener.onOperationCancel();
					return;
				}
				ModMgr.getMvMgr().deleteMv(music, path);
				if(completeListener!= null) completeListener.onOperationCompelete();
			}
		});
	}

	public static void addToList(List addList, final AddToListListener addListener,
			final OnOperationCompeleteListener addCompeleteListener) {
		
	}
}
