/*
 * Hosts the registration tabs: a RadioGroup switches between email, mobile and username pages
 * stacked in one container, with the selected page visible and the others invisible. The email and
 * mobile pages are built up front and the username page on first selection. Every page is added at
 * the index given by its PAGE_REG constant. onDestrory forwards to each page that was created.
 */
package cn.zenrevik.ui.userinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.R;

public class RegKwTabItem extends UserInfoBaseItem implements RadioGroup.OnCheckedChangeListener {
	private ViewGroup mViewContent = null;
	private RadioGroup mRegTabRadio = null;
	private RegByEmailItem mByEmailItem;
	private RegByMobileItem mByMobileItem;
	private RegByUserNameItem mByUserlItem;
	/**
	 * Used as child indices in mViewContent, so each page must be inserted at its own index and
	 * looked up by it.
	 */
	public static int PAGE_REG_EMAIL = 0;
	public static int PAGE_REG_MOBILE = 1;
	public static int PAGE_REG_USER = 2;
	public RegKwTabItem(LoginDialogFragment parent) {
	    super(parent, R.layout.register_tab);
		init(getView());
	}

	public void init(View view) {
		mRegTabRadio = (RadioGroup) view.findViewById(R.id.register_tab);
		mViewContent = (ViewGroup) view.findViewById(R.id.register_content);
		
		// The email page is built eagerly but starts invisible, so the mobile page shows by
		// default.
		mByEmailItem = new RegByEmailItem((LoginDialogFragment) getParent(), this);
	    mViewContent.addView(mByEmailItem.getView(), PAGE_REG_EMAIL);
		mViewContent.getChildAt(PAGE_REG_EMAIL).setVisibility(View.INVISIBLE);
		
		mByMobileItem = new RegByMobileItem((LoginDialogFragment) getParent(), this);
		mViewContent.addView(mByMobileItem.getView(), PAGE_REG_MOBILE);
		
		// 默认的选择界面
		mRegTabRadio.check(R.id.reg_bymobile);
		mRegTabRadio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case rebuilds its page if the child at its index is missing, shows it, and hides
		// whichever other pages exist.
		switch (checkedId) {
		case R.id.reg_byemail:
			LogMgr.i("tab切换", "mobile");
			if( mViewContent.getChildAt(PAGE_REG_EMAIL)==null ) {
				mByEmailItem = new RegByEmailItem((LoginDialogFragment) getParent(), this);
				mViewContent.addView(mByEmailItem.getView(), PAGE_REG_EMAIL);
			}
			mViewContent.getChildAt(PAGE_REG_EMAIL).setVisibility( View.VISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_MOBILE)!=null)
				mViewContent.getChildAt(PAGE_REG_MOBILE).setVisibility( View.INVISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_USER)!=null)
				mViewContent.getChildAt(PAGE_REG_USER).setVisibility( View.INVISIBLE );
			break;
		case R.id.reg_bymobile:
			LogMgr.i("tab切换", "email");
			if( mViewContent.getChildAt(PAGE_REG_MOBILE)==null ) {
				mByMobileItem = new RegByMobileItem((LoginDialogFragment) getParent(), this);
				mViewContent.addView(mByMobileItem.getView(), PAGE_REG_MOBILE);
			}
			mViewContent.getChildAt(PAGE_REG_MOBILE).setVisibility( View.VISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_EMAIL)!=null )
				mViewContent.getChildAt(PAGE_REG_EMAIL).setVisibility( View.INVISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_USER)!=null )
				mViewContent.getChildAt(PAGE_REG_USER).setVisibility( View.INVISIBLE );
			break;
		case R.id.reg_byuser:
			LogMgr.i("tab切换", "user");
			// The username page is created only on its first selection; a null child at its index
			// means it has never been built.
			if( mViewContent.getChildAt(PAGE_REG_USER)==null ) {
				mByUserlItem = new RegByUserNameItem((LoginDialogFragment) getParent(), this);
				mViewContent.addView(mByUserlItem.getView(), PAGE_REG_USER);
			}
			mViewContent.getChildAt(PAGE_REG_USER).setVisibility( View.VISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_EMAIL)!=null )
				mViewContent.getChildAt(PAGE_REG_EMAIL).setVisibility( View.INVISIBLE );
			if( mViewContent.getChildAt(PAGE_REG_MOBILE)!=null )
				mViewContent.getChildAt(PAGE_REG_MOBILE).setVisibility( View.INVISIBLE );
			break;
		}
	}

	/**
	 * Only pages that were created are destroyed, so each one detaches its own observers.
	 */
	@Override
	public void onDestrory() {
		super.onDestrory();
		if( mByMobileItem!=null )
			mByMobileItem.onDestrory();
		if( mByEmailItem!=null )
			mByEmailItem.onDestrory();
		if( mByUserlItem!=null )
		mByUserlItem.onDestrory();
	}
	
}
