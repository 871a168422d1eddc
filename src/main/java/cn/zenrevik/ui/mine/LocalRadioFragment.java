/*
 * Local radio screen that reuses the local base fragment and shows its detail in a grid detail
 * fragment.
 */
package cn.zenrevik.ui.mine;

import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.MusicList;

public class LocalRadioFragment extends LocalBaseFragment<MusicList> {

	@Override
	public Class<? extends Fragment> getDetailFragment() {
		return LocalGridDetailFragment.class;
	}
}
