/*
 * Abstract base for pages that pair a TabLayout with a ViewPager2. onViewCreated sets up the back
 * button, finds both views, sets the subclass's adapter and a page-change callback, then attaches
 * a KwTabLayoutMediator that lets the subclass configure each tab, and finally applies skin
 * colours. Subclasses supply createAdapter, onTabSelected and onConfigureTab2, and may change
 * isThemeLight. onDestroyView undoes this setup: it unregisters the callback, detaches the
 * mediator and clears the pager's adapter and reference.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.skin.SkinManager;

import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import com.google.android.material.tabs.TabLayout;

public abstract class TabViewPaperFragment extends BaseKuwoFragment {

    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    protected ViewPager2 viewPager;

    protected TabLayout tabLayout;

    private KwTabLayoutMediator tabMediator;

    /**
     * Default true; its value is passed to updateLoginState at the end of onViewCreated to choose
     * the colours.
     */
    protected boolean isThemeLight() {
        return true;
    }

    public TabViewPaperFragment() {
        setRootLayoutRes(2131427526);
    }

    /**
     * Runs after setupViewPager in onViewCreated, so the pager already has its adapter when the
     * mediator attaches.
     */
    private void setupTabMediator() {
        tabMediator = new KwTabLayoutMediator(tabLayout, viewPager, new KwTabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                onConfigureTab2(tab, position);
            }
        });
        tabMediator.attach();
    }

    // ViewPager适配 Fragment
    private void setupViewPager() {

        FragmentStateAdapter fragmentStateAdapter = createAdapter();

        // A null adapter leaves the pager without one.
        if (fragmentStateAdapter != null) {
            viewPager.setAdapter(fragmentStateAdapter);
        }

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The inherited pageIndex is updated before the subclass is told about the new
                // tab.
                pageIndex = position;
                onTabSelected(tabLayout, position);
            }
        };
        // The pager does not save or restore its own view state.
        viewPager.setSaveEnabled(false);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

    }

    protected abstract FragmentStateAdapter createAdapter();

    protected abstract void onTabSelected(TabLayout tabLayout, int position);

    protected abstract void onConfigureTab2(@NonNull TabLayout.Tab tab, int position);

    private void releaseTabMediator() {
        if (tabMediator != null) {
            tabMediator.detach();
        }

    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (isLogin) {
            ViewBatchUtils.setBackgroundColor(SkinManager
                    .getInstance()
                    .getColor(2131034219), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager
                    .getInstance()
                    .getColor(2131034398), getRootView());
        }
        TabLayout tabLayout = this.tabLayout;
        // Returns early before the tab layout exists or when the fragment has no context, after
        // the background is already set.
        if (tabLayout == null)
            return;
        Context context = getContext();
        if (context == null)
            return;
        // The flag picks the tab text colour list; only tabs whose custom view is a TextView are
        // recoloured.
        int color = isLogin ? 2131034589 : 2131034590;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            View view = tabAt == null ? null : tabAt.getCustomView();
            if (view instanceof TextView) {
                TextView tabTextView = (TextView) view;
                tabTextView.setTextColor(ContextCompat.getColorStateList(context, color));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        releaseTabMediator();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(2131230942);
        // 返回按钮
        view.findViewById(R.id.global_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavController navController = Navigation.findNavController(v);
                navController.navigateUp();
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.global_common_tab_layout);
        viewPager = (ViewPager2) view.findViewById(R.id.global_view_pager);
        // ViewPager2 适配 Adapter
        setupViewPager();
        // tableLayout 和 viewpager 进行同步
        setupTabMediator();
        // 更新登录状态
        updateLoginState(isThemeLight());
    }

}
