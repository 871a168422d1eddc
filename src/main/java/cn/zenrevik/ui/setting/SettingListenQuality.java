/*
 * Shows a three-option picker for playback quality, stored as an int under
 * "music_quality_when_play". The constructor reads the saved value (0 when absent) and init places
 * the check marker from it. Each row click moves the marker and then writes the chosen index back
 * to ConfMgr. init must run after the superclass constructor because it finds views inside
 * getView().
 */
package cn.zenrevik.ui.setting;

import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class SettingListenQuality extends FragmentItem {
	
	/**
	 * Row ids map to 0 (item_auto_select), 1 (item_low) and 2 (item_high), the same indices
	 * setSelected uses. Clicks on any other id do nothing. The handler reads the image fields only
	 * when a click arrives, and by then init has set them.
	 */
	private View.OnClickListener mClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_low:
				setSelected(1);
				ConfMgr.setIntValue("", "music_quality_when_play", 1, false);
				break;
			case R.id.item_high:
				setSelected(2);
				ConfMgr.setIntValue("", "music_quality_when_play", 2, false);
				break;
			case R.id.item_auto_select:
				setSelected(0);
				ConfMgr.setIntValue("", "music_quality_when_play", 0, false);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the value read at construction. It only decides the first marker and is not updated by
	 * clicks.
	 */
	private int current_listen_music_quality = 0;
	private ImageView mAutoSelected;
	private ImageView mLow;
	private ImageView mHigh;
	
	public SettingListenQuality(BaseMutillevelDialogFragment parent) {
		super(parent, R.layout.dialog_listen_quality);
		current_listen_music_quality = ConfMgr.getIntValue("", "music_quality_when_play", 0);
		init(getView());
		setTitle("试听音质选择");
	}

	private void init(View view) {
		mAutoSelected = (ImageView) view.findViewById(R.id.iv_auto_selected);
		mLow = (ImageView) view.findViewById(R.id.iv_low);
		mHigh = (ImageView) view.findViewById(R.id.iv_high);
		
		view.findViewById(R.id.item_auto_select).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_low).setOnClickListener(mClickListener);
		view.findViewById(R.id.item_high).setOnClickListener(mClickListener);
		
		setSelected(current_listen_music_quality);
		
	}

	// 0 自动, 1 低, 2 高
	private void setSelected(int mode) {
		// Makes one of the three images VISIBLE and the others INVISIBLE. For example, mode 2
		// shows only mHigh. An unknown mode leaves all three images as they were.
		switch (mode) {
		case 0:
			mAutoSelected.setVisibility(View.VISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.VISIBLE);
			mHigh.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mAutoSelected.setVisibility(View.INVISIBLE);
			mLow.setVisibility(View.INVISIBLE);
			mHigh.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
