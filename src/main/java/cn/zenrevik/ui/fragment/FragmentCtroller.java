/*
 * Switches fragments in a container through a FragmentManager. turnToFragment looks a fragment up
 * by tag and creates it by reflection when it is absent. It then shows the fragment over the
 * current one, adds it, or replaces the container's content, and records adds and replaces on the
 * back stack under the same tag. Each transaction here commits allowing state loss.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.kwmusiccar.R;

public class FragmentCtroller {
	private Fragment mCurLocalFragment = null;
	public static String LOCALROOT_TAG = "localroot";
	public static String MASTER_TAG = "_master";
	public static String DETAIL_TAG = "_detail";

	public FragmentCtroller() {
	}

	public Fragment getFragmentByTag(FragmentManager fmg, String tag) {
		return fmg.findFragmentByTag(tag);
	}

	public Fragment getCurLocalFragment() {
		return mCurLocalFragment;
	}

	/**
	 * Hides only a visible fragment, so repeated calls create no extra transactions.
	 */
	public void hideFragment(FragmentManager fmg, Fragment fragment) {
		if (null != fragment && !fragment.isHidden()) {
			FragmentTransaction ft = fmg.beginTransaction();
			ft.hide(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	public void setCurLocalFragment(Fragment mCurLocalFragment) {
		this.mCurLocalFragment = mCurLocalFragment;
	}

	public void showFragment(FragmentManager fmg, Fragment fragment) {
		if (null != fragment && fragment.isHidden()) {
			FragmentTransaction ft = fmg.beginTransaction();
			ft.show(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Only if a fragment with this tag exists, pops the back stack up to and including the entry
	 * named by tag.
	 */
	public void turnOffFragment(FragmentManager fmg, String tag) {
		Fragment fragment = fmg.findFragmentByTag(tag);
		if (fragment != null) {
			fmg.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public Fragment turnToFragment(FragmentManager fmg,
			Fragment curFragment, Class<? extends Fragment> cls, String tag,int res,
			Bundle data) {
		return turnToFragment(fmg, curFragment, cls, tag, res, data, false);
	}

	public Fragment turnToFragment(FragmentManager fmg,
			Fragment curFragment, Class<? extends Fragment> cls, String tag,
			int res,Bundle data, boolean isReplace) {
		// A zero or negative container id falls back to the main frame layout.
		if(res <= 0)
			res= R.id.main_framelayout;
		boolean isNew = false;
		Fragment fragment = fmg.findFragmentByTag(tag);
		if (fragment == null)
		{
			try {
				// cls needs a public no-argument constructor. The empty Bundle set here is
				// replaced by data when the fragment is added.
				fragment = cls.newInstance();
				isNew = true;
				
				fragment.setArguments(new Bundle());
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			
		}
		
		// A fragment that is already added is just swapped in with hide and show. No back stack
		// entry is made, and data is not applied.
		if (fragment.isAdded() && !isReplace) {
			if(null != curFragment)
				hideFragment(fmg, curFragment);

			showFragment(fmg, fragment);
		} else {
			fragment.setArguments(data);

			FragmentTransaction ft = fmg.beginTransaction();

			if(isReplace){
				ft.replace(res, fragment, tag);
			}else if(isNew){
				ft.add(res, fragment, tag);
			}else{
				if(null != curFragment)
					hideFragment(fmg, curFragment);
				showFragment(fmg, fragment);
				return fragment;
			}
			// Adds and replaces go on the back stack under their tag, which turnOffFragment later
			// pops. The current fragment is hidden in the same transaction.
			ft.addToBackStack(tag);
			if(null != curFragment)
				ft.hide(curFragment);
			ft.commitAllowingStateLoss();
		}
		return fragment;
	}

	public Fragment turnToFragment(FragmentManager fmg, Class<? extends Fragment> cls,
			String tag,int res, Bundle data) {
		return turnToFragment(fmg, null, cls, tag, res, data, false);
	}


	public Fragment turnToFragment(FragmentManager fmg,Class<? extends Fragment> cls, String tag, Bundle data) {
		return turnToFragment(fmg, null, cls, tag, R.id.main_framelayout, data, false);
	}
}
