/*
 * Shows a five-option download quality picker as a sub-page of a multi-level dialog. The
 * constructor reads the stored index under "new_music_quality_when_download" from ConfMgr (0 if
 * unset), and init marks the matching row with its check image. A row click does two things:
 * setSelected moves the visible marker, and the new index is written back under the same key. init
 * has to run after the superclass constructor, because it looks up views in getView(). setSelected
 * needs the five image fields that init fills.
 */
package cn.zenrevik.ui.setting;

import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class SettingDownloadQuality extends FragmentItem {

	/**
	 * Read once in the constructor and used only to place the first marker. Later clicks write to
	 * ConfMgr but do not update this field.
	 */
	private int current_download_music_quality = 0;
	
	private ImageView mAutoSelected;
	private ImageView mLow;
	private ImageView mHigh;
	private ImageView mSuper;
	private ImageView mApe;
	
	
	/**
	 * Maps each row id to the same 0–4 index that setSelected uses. Each click updates the marker
	 * before saving the value, and ids not listed here fall through with no effect.
	 */
	private View.OnClickListener mClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_auto:
				setSelected(0);
				ConfMgr.setIntValue("", "new_music_quality_when_download", 0, false);
				break;
			case R.id.item_low:
				setSelected(1);
				ConfMgr.setIntValue("", "new_music_quality_when_download", 1, false);
				break;
			case R.id.item_high:
				setSelected(2);
				ConfMgr.setIntValue("", "new_music_quality_when_download", 2, false);
				break;
			case R.id.item_super:
				setSelected(3);
				ConfMgr.setIntValue("", "new_music_quality_when_download", 3, false);
				break;
			case R.id.item_ape:
				setSelected(4);
				ConfMgr.setIntValue("", "new_music_quality_when_download", 4, false);
				break;
			default:
				break;
			}
		}
	};
	
	public SettingDownloadQuality(BaseMutillevelDialogFragment parent) {
		super(parent, R.layout.dialog_download_quality);
		current_download_music_quality = ConfMgr.getIntValue("", "new_music_quality_when_download", 0);
		// Runs after the superclass constructor so that getView() returns the layout given to
		// super.
		init(getView());
		setTitle("下载音质选择");
	}

	private void init(View view) {
		mAutoSelected = (ImageView) view.findViewById(R.id.iv_auto_selected);
		mLow = (ImageView) view.findViewById(R.id.iv_low);
		mHigh = (ImageView) view.findViewById(R.id.iv_high);
		mSuper = (ImageView) view.findViewById(R.id.iv_super);
		mApe = (ImageView) view.findViewById(R.id.iv_ape);
		
		view.findViewById(R.id.item_auto).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_low).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_high).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_super).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_ape).setOnClickListener(mClickListener);
		
		// A stored value outside 0–4 hits the default branch of setSelected. In that case every
		// check image keeps the visibility set in the layout.
		setSelected(current_download_music_quality);
		
	}

	// 0 自动, 1 低, 2 高, 3 超高, 4 无损
	private void setSelected(int mode) {
		// Exactly one image becomes VISIBLE and the other four become INVISIBLE, so they still
		// keep their space. For example, mode 3 shows only mSuper. Any other mode changes nothing.
		switch (mode) {
		case 0:
			mAutoSelected.setVisibility(View.VISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			mSuper.setVisibility(View.INVISIBLE);
			mApe.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.VISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			mSuper.setVisibility(View.INVISIBLE);
			mApe.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.VISIBLE);
			mSuper.setVisibility(View.INVISIBLE);
			mApe.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			mSuper.setVisibility(View.VISIBLE);
			mApe.setVisibility(View.INVISIBLE);
			break;
		case 4:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			mSuper.setVisibility(View.INVISIBLE);
			mApe.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
