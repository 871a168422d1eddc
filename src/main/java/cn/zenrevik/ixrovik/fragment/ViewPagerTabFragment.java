/*
 * Base for pages that show a ViewPager under a KwIndicator tab strip. Subclasses supply the pages
 * through createPagerAdapter and may supply tab titles through getTabTitle. When getTabTitle
 * returns null, the navigator's own title is used instead.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;

public abstract class ViewPagerTabFragment extends BaseOnlineFragment {

    protected ViewPager viewPager;
    protected KwIndicator indicator;

    public ViewPagerTabFragment() {
        setGroupLayoutRes(R.layout.fragment_view_pager_tab);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        viewPager = root.findViewById(R.id.view_pager);
        // The adapter is set before the indicator binds, so the navigator reads titles from a
        // pager that already has its pages.
        viewPager.setAdapter(createPagerAdapter());

        indicator = root.findViewById(R.id.tab_indicator);

        TabNavigatorBase navigator = new TabNavigatorBase(getContext()) {// 自定义导航
            @Override
            protected CharSequence getTitle(int position) {
                CharSequence title = getTabTitle(position);
                if (title != null) {
                    return title;
                }
                return super.getTitle(position);
            }
        };
        indicator.setNavigator(navigator);
        indicator.setVisibility(View.VISIBLE);
        indicator.bindViewPager(viewPager);
    }

    protected abstract PagerAdapter createPagerAdapter();

    /**
     * Returning null, as this default does, leaves each tab's title to TabNavigatorBase.
     */
    protected CharSequence getTabTitle(int position) {
        return null;
    }
}
