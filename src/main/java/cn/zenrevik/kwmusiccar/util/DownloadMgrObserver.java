/*
 * Turns the result code of adding a download task into user feedback: a toast for the common
 * codes, and a tip or a confirm dialog on MainActivity for two others. The progress, state and
 * list callbacks are left empty, and codes with no case are ignored.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.download.bean.DownloadTask;

public class DownloadMgrObserver implements IDownloadMgrObserver {

	@Override
	public void IDownloadObserver_OnTaskAddResult(final Music result, int type, String tip) {
		switch (type) {
		// When MainActivity has no instance the code is dropped, with no toast in its place.
		case 104:
			if (MainActivity.getInstance() != null) {
				String title = KwApp.getAppContext().getString(R.string.dialog_title);
				String okStr = KwApp.getAppContext().getString(R.string.i_know);
				String hiddenText = KwApp.getAppContext().getString(R.string.download_limit_tips);
				DialogUtils.showTipDialog(MainActivity.getInstance(), title, hiddenText, okStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
			}
			break;
		case 0:
			showToastRes(R.string.start_downloading);
			break;
		case -2:
			showToastRes(R.string.music_exits);
			break;
		case -1:
			showToastRes(R.string.downloading_task_exits);
			break;
		case -7:
		// Both codes show the same toast.
		case -6: {
			showToastRes(R.string.yousheng_download_tips);
			break;
		}
		case -5:
			if (MainActivity.getInstance() != null) {
				String hiddenText = KwApp.getAppContext().getString(R.string.dialog_vip_open_down_music_tips);
				String title = KwApp.getAppContext().getString(R.string.dialog_title);
				String leftStr = "立即开通";
				String rightStr = "取消";
				// The positive button opens the VIP page; any other button only dismisses.
				DialogUtils.showConfirmDialog(MainActivity.getInstance(), title, hiddenText, leftStr, rightStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						if (i == DialogInterface.BUTTON_POSITIVE) {
							// The activity is fetched again on click because the instance may have
							// changed or gone since the dialog opened.
							if (MainActivity.getInstance() != null) {
								MainActivity.getInstance().openVipPage();
							}
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
	}

	@Override
	public void IDownloadObserver_OnStateChanged(DownloadTask task) {
	}

	@Override
	public void IDownloadObserver_OnListChanged(int type) {
	}

	private static void showToastRes(int res) {
		// With no app context the message is skipped instead of failing to load the string.
		if (KwApp.getAppContext()!= null) {
			KwToastUtil.showToast(KwApp.getAppContext().getString(res));
		}
	}

}
