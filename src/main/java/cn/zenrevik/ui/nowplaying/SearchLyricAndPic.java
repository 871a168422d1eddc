/*
 * Runs two input dialogs from the now-playing screen. One asks for a singer name to search
 * background pictures; the other asks for a song name and singer to search lyrics. Both searches
 * go through ModMgr.getLyricsMgr(). Each show method builds its dialog, turns off automatic
 * dismissal and wires OK (-1) and cancel (-2) to one shared listener. The dialog's view-create
 * callback looks up the fields, stores the now-playing music in mMusic and prefills the fields
 * from it. The listeners then validate the text and decide whether to search or just close, hiding
 * the soft keyboard as they close.
 */
package cn.zenrevik.ui.nowplaying;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

public class SearchLyricAndPic {
	private FragmentActivity mActivity;
	/**
	 * Now-playing music, captured when a dialog view is created. Null means nothing was playing,
	 * which turns a confirm into a toast and a close instead of a search.
	 */
	private Music mMusic;
	private EditText et_searchpic_singer;
	private ImageView iv_pic_songer_clear;
	private BaseDialogFragment mSearchPicDialog;
	private BaseDialogFragment mSearchLrcDialog;		
	private EditText et_search_singer;
	private EditText et_search_songname;
	/**
	 * Handles both buttons of the picture dialog. Automatic dismissal is off, so this listener
	 * must dismiss the dialog itself. It leaves the dialog open when the singer field is empty so
	 * the user can fill it in.
	 */
	private BaseDialogFragment.OnClickListener picListener = new BaseDialogFragment.OnClickListener() {
		@Override
		public void onClick(BaseDialogFragment fragment, int which) {
			// -1：确定按钮
			if (which != -1) {
				KeyBoardUtils.hideKeyboard(et_searchpic_singer);
				mSearchPicDialog.dismiss();
				return;
			}
			String singer = et_searchpic_singer.getText().toString();
			if (singer.equals("")) {
				ToastUtil.show("请填写歌手名");
				return;
			} else {
				// The search uses the typed singer rather than mMusic.artist, so an edited name is
				// searched exactly as entered.
				if (mMusic != null) {
					// 搜索图片
					ToastUtil.show("正在搜索图片");
					KeyBoardUtils.hideKeyboard(et_searchpic_singer);
					ModMgr.getLyricsMgr().searchBackgroudPic(singer);
					mSearchPicDialog.dismiss();
				} else {
					KeyBoardUtils.hideKeyboard(et_searchpic_singer);
					fragment.dismiss();
					ToastUtil.show("当前没有播放的歌曲");
				}
			}

		}
	};
	
	/**
	 * Handles both buttons of the lyric dialog. A song name is required, and the song name and
	 * singer are each capped at 30 characters. For example, a 31-character title is rejected with
	 * a toast and the dialog stays open, while a 30-character title passes. An empty singer is
	 * allowed through.
	 */
	private BaseDialogFragment.OnClickListener lrcListener = new BaseDialogFragment.OnClickListener() {
		@Override
		public void onClick(BaseDialogFragment fragment, int which) {
			// -1：确定按钮
			if (which != -1) {
				KeyBoardUtils.hideKeyboard(et_search_songname);
				fragment.dismiss();
				return;
			}
			String sName = et_search_songname.getText().toString();
			String singer = et_search_singer.getText().toString();
			if (sName.equals("")) {
				ToastUtil.show("请填写歌曲名");
				return;
			} else if (sName.length() > 30) {
				ToastUtil.show("歌曲名不能超过30个字符");
				return;
			} else if (singer.length() > 30) {
				ToastUtil.show("歌手名不能超过30个字符");
				return;
			} else {
				if (mMusic != null) {
					// 搜索歌词
					ModMgr.getLyricsMgr().searchLyricsList(sName, singer);
					KeyBoardUtils.hideKeyboard(et_search_songname);
					mSearchLrcDialog.dismiss();
				} else {
					KeyBoardUtils.hideKeyboard(et_search_songname);
					mSearchLrcDialog.dismiss();
					ToastUtil.show("当前没有播放的歌曲");

				}
			}

		}
	};

	public SearchLyricAndPic(FragmentActivity activity) {
		mActivity = activity;
	}

	public void showSearchBackgroundPicDialog() {
		mSearchPicDialog = DialogFragmentUtils.showSearchPicDialog(mActivity);
		// With automatic dismissal off, pressing OK with bad input keeps the dialog up;
		// picListener does all of the dismissing.
		mSearchPicDialog.setDefualtDismiss(false);
		mSearchPicDialog
				.setOnBackClickListener(new BaseDialogFragment.onBackClickListener() {
					@Override
					public void onBackClick(View view) {
						KeyBoardUtils.hideKeyboard(et_searchpic_singer);
					}
				});
		mSearchPicDialog.setButton(-1,
				R.string.search_ok, picListener);
		mSearchPicDialog.setButton(-2,
				R.string.alert_cancel, picListener);
		mSearchPicDialog
				.setOnDialogViewCreateListener(new BaseDialogFragment.OnDialogViewCreateListener() {

					@Override
					public void onCreate(View view) {
						// Read at view creation, so both the prefilled singer and the null check
						// in picListener reflect the song that was playing when the dialog opened.
						mMusic = ModMgr.getPlayControl().getNowPlayingMusic();
						et_searchpic_singer = (EditText) view
								.findViewById(R.id.et_searchpic_singer);
						// 预填入歌手名，填入后方便后续修改
						if (mMusic != null) {
							et_searchpic_singer.setText(mMusic.artist);
							// Puts the cursor at the end of the prefilled name so that typing
							// continues after it.
							et_searchpic_singer.setSelection(mMusic.artist
									.length());
						}

						iv_pic_songer_clear = (ImageView) view
								.findViewById(R.id.iv_pic_songer_clear);
						iv_pic_songer_clear
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										et_searchpic_singer.setText("");
									}
								});
					}
				});
	}
	public void showSearchLyricDialog() {
		mSearchLrcDialog = DialogFragmentUtils.showSearchLrcDialog(mActivity);
		// As with the picture dialog, lrcListener owns dismissal, so invalid input keeps this
		// dialog open.
		mSearchLrcDialog.setDefualtDismiss(false);
		mSearchLrcDialog
				.setOnBackClickListener(new BaseDialogFragment.onBackClickListener() {
					@Override
					public void onBackClick(View view) {
						KeyBoardUtils.hideKeyboard(et_search_songname);
					}
				});
		mSearchLrcDialog.setButton(-1,
				R.string.search_ok, lrcListener);
		mSearchLrcDialog.setButton(-2,
				R.string.alert_cancel, lrcListener);
		mSearchLrcDialog
				.setOnDialogViewCreateListener(new BaseDialogFragment.OnDialogViewCreateListener() {

					@Override
					public void onCreate(View view) {
						et_search_songname = (EditText) view
								.findViewById(R.id.et_search_songname);
						ImageView iv_songname_clear = (ImageView) view
								.findViewById(R.id.iv_songname_clear);
						et_search_singer = (EditText) view
								.findViewById(R.id.et_search_singer);
						ImageView iv_singer_clear = (ImageView) view
								.findViewById(R.id.iv_singer_clear);
						// Captured here as well, and used both for the prefill below and for the
						// confirm check in lrcListener.
						mMusic = ModMgr.getPlayControl().getNowPlayingMusic();
						// 预填入歌曲名和歌手名，填入后方便后续修改
						if (mMusic != null) {
							et_search_songname.setText(mMusic.name);
							et_search_songname
									.setSelection(mMusic.name.length());
							et_search_singer.setText(mMusic.artist);
							et_search_singer.setSelection(mMusic.artist.length());
						}

						iv_songname_clear
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										et_search_songname.setText("");
									}
								});

						iv_singer_clear
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										et_search_singer.setText("");
									}
								});

					}
				});
	}
}
