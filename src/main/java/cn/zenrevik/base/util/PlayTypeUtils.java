/*
 * Keeps the last play type passed to setPlayNextType and, together with whether the main activity
 * is showing, maps it to either a VIP dialog or a toast.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.kwmusiccar.App;

public class PlayTypeUtils {
	// 主动/被动
	public enum PlayType {
		ACTIVE, PASSIVE;
	}

	//申请vip动作
		public enum SongType {
			SongList,Radio,VIPSongList,VIPBoutique,PAYAlbum;
		}
		
	//是否申请vip
		public enum PlayMode {
			SHOWVIPDIALOG, SHOWTOASTTHREE;
		}

	private static PlayType mPlayType;

	public static void setPlayNextType(PlayType playType) {
		mPlayType = playType;
	}

		public static PlayMode isShowPayDialog(SongType type) {
			return null;
		}

		/**
		 * The VIP dialog comes only when the main activity is showing and the type is ACTIVE; an
		 * unset type gives the toast.
		 */
		private static PlayMode isShowSongListDialog() {
			if (App.isMainActivityShowing()) {
				if (mPlayType == PlayType.ACTIVE) {
					return PlayMode.SHOWVIPDIALOG;
				}
				return PlayMode.SHOWTOASTTHREE;
			}
			return PlayMode.SHOWTOASTTHREE;
		}

		private static PlayMode isShowSongListDialog2() 
		{
			if (App.isMainActivityShowing()) {
				return PlayMode.SHOWVIPDIALOG;
			}
			return PlayMode.SHOWTOASTTHREE;
		}

}
