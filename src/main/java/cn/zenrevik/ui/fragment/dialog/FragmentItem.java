/*
 * Represents one page of a BaseMutillevelDialogFragment. The constructor inflates the page's
 * layout using the parent's activity. show(parent) records the previous page and makes the owning
 * dialog display this one. onBack runs the onDestrory hook, then returns to the previous page, or
 * dismisses the dialog when there is no previous page. onActivityResult and onDestrory are empty
 * hooks.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.log.LogMgr;

public class FragmentItem {
	private FragmentItem mItemParent;
	private BaseMutillevelDialogFragment mParent;
	private View mView;
	private String mTitle;
	private Activity activity;

	public FragmentItem(BaseMutillevelDialogFragment parent, int resourceId) {
		mParent = parent;
		activity = parent.getActivity();
		mView = LayoutInflater.from(activity).inflate(resourceId, null);
	}

	public Activity getActivity() {
		return activity;
	}

	public FragmentItem getItemParent() {
		return mItemParent;
	}

	public BaseMutillevelDialogFragment getParent() {
		return mParent;
	}

	public String getTitle() {
		return mTitle;
	}

	public View getView() {
		return mView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onBack() {
		onDestrory();
		LogMgr.d("ajh_test", this + "dismiss");
		if (mItemParent != null) {
			// Passes in the parent's own parent, so its back link is kept and repeated onBack
			// calls walk up to the first page.
			mItemParent.show(mItemParent.getItemParent());

		} else {
			getParent().dismiss();
		}
	}

	public void onDestrory() {

	}

	public void setTitle(String title) {
		mTitle = title;

	}

	public void show(FragmentItem parent) {
		mItemParent = parent;
		getParent().setContentView(this);
	}
}
