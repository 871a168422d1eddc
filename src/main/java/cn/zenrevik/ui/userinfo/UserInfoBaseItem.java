/*
 * Base for login dialog items: it holds two strings that subclasses set and read through the final
 * accessors, and it owns at most one progress dialog. showProcess creates the dialog only when
 * none is held, and a failure to show it leaves the field null.
 */
package cn.zenrevik.ui.userinfo;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class UserInfoBaseItem extends FragmentItem {

	protected String retType = "";
	protected String loginAfter = "";

	private BaseProgressDialog progressDialog = null;

	public UserInfoBaseItem(LoginDialogFragment fragment, int layoutId) {
		super(fragment, layoutId);
	}

	protected final String getLoginAfter() {
		return loginAfter;
	}

	protected final String getType() {
		return retType;
	}

	/**
	 * Dismisses but keeps the reference, so a later showProcess shows nothing new until onDestrory
	 * clears it.
	 */
	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestrory() {
		super.onDestrory();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected final void setLoginAfter(String loginAfter) {
		this.loginAfter = loginAfter;
	}

	protected final void setType(String type) {
		this.retType = type;
	}

	protected final void showProcess(String msg) {
		if (progressDialog == null) {
			try {
				progressDialog = DialogFragmentUtils
						.showProgressDialog(
								(FragmentActivity) getActivity(),
								msg);
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
	}
}
