/*
 * Hosts the two password-recovery pages, by mobile and by email, in one container and switches
 * between them with a radio group. Each page's view sits at a fixed child index and is hidden or
 * shown rather than removed. The mobile page is built at once and the email page only the first
 * time its tab is picked. Destroying this page passes the call on to whichever child pages exist.
 */
package cn.zenrevik.ui.userinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.R;

public class FindPassTabItem extends UserInfoBaseItem implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Used as child indexes in mViewContent, not as radio button ids.
	 */
	public static int PAGE_FIND_MOBILE = 0;
	public static int PAGE_FIND_EMAIL = 1;

	private ViewGroup mViewContent = null; // 显示通过手机还是邮箱找回密码的控制
	private RadioGroup mFindTabRadio = null;
	private FindPassByEmailItem mByEmailItem; // 通过邮箱找回密码界面
	private FindPassByMobileItem mByMobileItem; // 通过手机找回密码界面


	public FindPassTabItem(LoginDialogFragment loginCtrl) {
		super(loginCtrl, R.layout.findpass_tab);
		init(getView());
	}

	public void init(View view) {
		mFindTabRadio = (RadioGroup) view
				.findViewById(R.id.findpass_tab);
		mViewContent = (ViewGroup) view
				.findViewById(R.id.findpass_content);
		// Passes itself as parent so a successful SMS request can push the reset page above this
		// tab page.
		mByMobileItem = new FindPassByMobileItem((LoginDialogFragment) getParent(), this);
		mViewContent.addView(mByMobileItem.getView(), PAGE_FIND_MOBILE);
		// The tab is checked before the listener is attached, so this first selection does not run
		// onCheckedChanged.
		mFindTabRadio.check(R.id.find_bymobile);
		mFindTabRadio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.find_bymobile:
			LogMgr.i("tab切换", "mobile");
			// The mobile view is normally already present from init; it is rebuilt only if index 0
			// is empty.
			if (mViewContent.getChildAt(PAGE_FIND_MOBILE) == null) {
				mByMobileItem = new FindPassByMobileItem((LoginDialogFragment) getParent(),this);
				mViewContent.addView(mByMobileItem.getView(), PAGE_FIND_MOBILE);
			}
			mViewContent.getChildAt(PAGE_FIND_MOBILE).setVisibility(View.VISIBLE);
			if (mViewContent.getChildAt(PAGE_FIND_EMAIL) != null) {
				mViewContent.getChildAt(PAGE_FIND_EMAIL).setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.find_byemail:
			LogMgr.i("tab切换", "email");
			if (mViewContent.getChildAt(PAGE_FIND_MOBILE) != null) {
				mViewContent.getChildAt(PAGE_FIND_MOBILE).setVisibility(View.INVISIBLE);
			}
			// The email page is created lazily; adding it at index 1 relies on the mobile view
			// already filling index 0.
			if (mViewContent.getChildAt(PAGE_FIND_EMAIL) == null) {
				mByEmailItem = new FindPassByEmailItem((LoginDialogFragment) getParent());
				mViewContent.addView(mByEmailItem.getView(), PAGE_FIND_EMAIL);
			}
			mViewContent.getChildAt(PAGE_FIND_EMAIL).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestrory() {
		super.onDestrory();
		// The email page may never have been built, so each child is checked for null before it is
		// destroyed.
		if (mByMobileItem != null) {
			mByMobileItem.onDestrory();
		}
		if (mByEmailItem != null) {
			mByEmailItem.onDestrory();
		}
	}
}
