/*
 * Hosts the sound-effect pages in a tab layout backed by a ViewPager2. getItemCount reads
 * titles.size(), and buildTitles as written adds one title, so only the galaxy page at position 0
 * is created. Each page made by createFragment is kept in fragments so updateLoginState can
 * forward the flag to it, and onDestroy clears that list. The main activity's float view is set by
 * skin when the view is created and set again when the view goes away, unless this page is still
 * on top.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.facade.UiBridge;
import app.navigation.NavControllerProxy;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.TabViewPaperFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 音效设置页面
 *
 * @see CarSoundEffectFragment
 * @see GalaxySoundEffectFragment
 */
public class SoundEffectFragment extends TabViewPaperFragment {

    /**
     * Filled by buildTitles; its size is the page count.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Pages in the order the adapter created them; every createFragment call adds one, including a
     * page that is created again.
     */
    private List<BaseKuwoFragment> fragments = new ArrayList<>();

    /**
     * Goes to the page through JumpUtils with the source path, or an empty path when sourceType is
     * null; open and show do the same.
     */
    public static void reportPage(SourceType sourceType) {
        JumpUtils.jumpToSoundEffect(null, sourceType != null ? sourceType.generatePath(true) : "");
    }

    public static void open(SourceType sourceType) {
        reportPage(sourceType);
    }

    public static void show(SourceType sourceType) {
        reportPage(sourceType);
    }

    @Override
    protected void updateLoginState(boolean isUserVisible) {
        super.updateLoginState(isUserVisible);
        if (fragments != null) {
            for (BaseKuwoFragment fragment : fragments) {
                fragment.onUserVisibleChanged(isUserVisible);
            }
        }

        PlayController playController = getPageController();
        if (playController != null) {
            playController.updateTheme(isUserVisible);
        }

        MainActivity mainActivity = MainActivity.getMainActivity();
        if (mainActivity != null) {
            mainActivity.setFloatViewEnabled(isUserVisible);
        }

        UiBridge.impl.getThemeHelper().applyTheme(this, isUserVisible);
    }

    @Override
    protected void onConfigureTab2(@NonNull TabLayout.Tab tab, int position) {
        // Each tab gets a single-line TextView colored by a selector for the current skin;
        // onTabSelected casts the custom view back to TextView.
        TextView view = new TextView(getActivity());
        view.setText(titles.get(position));
        int buttonResId = SkinManager.getInstance().isDeepMode() ? R.color.kw_selector_deep_tabbar : R.color.kw_selector_light_tabbar;
        view.setTextColor(ContextCompat.getColorStateList(getContext(), buttonResId));
        view.setMaxLines(1);
        view.setSingleLine();
        int dimension = getResources().getDimensionPixelSize(R.dimen.effect_tab_text_size);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tab.setCustomView(view);
    }

    @Override
    protected void onTabSelected(TabLayout tabLayout, int pos) {
        // The selected tab uses the larger text size, and every other tab uses the normal one.
        int len = tabLayout.getTabCount();
        for (int i = 0; i < len; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tv = (TextView) tab.getCustomView();
            if (i == pos) {
                int dimension = getResources().getDimensionPixelSize(R.dimen.effect_select_tab_text_size);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            } else {
                int dimension = getResources().getDimensionPixelSize(R.dimen.effect_tab_text_size);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            }
        }
    }

    protected List<String> buildTitles() {
        // Replaces the list rather than appending to it, so repeated calls still leave one title.
        titles = new ArrayList<>();
        titles.add(getString(R.string.sound_effect));
        return titles;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (fragments != null) {
            fragments.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity mMainActivity = MainActivity.getMainActivity();
        // Restores the float view by skin only when this page is no longer the top fragment.
        if (mMainActivity != null && !NavControllerProxy.isTopFragment(SoundEffectFragment.class)) {
            mMainActivity.setFloatViewEnabled(SkinManager.getInstance().isDeepMode());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs before super.onViewCreated so titles, read by getItemCount and onConfigureTab2, is
        // filled first.
        buildTitles();
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // Removes the tab indicator and opens on the first page.
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabIndicatorFullWidth(false);
        viewPager.setCurrentItem(0);
        // The pay dialog's result is ignored, so the page still loads behind it.
        MusicListUtils.showPayDialogIfNeeded(getActivity());

        MainActivity mMainActivity = MainActivity.getMainActivity();
        if (mMainActivity != null) {
            mMainActivity.setFloatViewEnabled(SkinManager.getInstance().isDeepMode());
        }

        this.markPageLoadStageDefault("SOUND_EFFECT");
    }

    @Override
    protected boolean isPlayerBarShown() {
        return false;
    }

    @Override
    protected FragmentStateAdapter createAdapter() {

        return new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // When a source type exists, the page gets a copy of it with its name appended,
                // passed under keyPageName and keyPagePath.
                switch (position) {
                    case 0: {
                        Fragment result = new GalaxySoundEffectFragment();
                        // Also stores the source type in the field that position 1 reads.
                        sourceType = getSourceType();
                        if (sourceType != null) {
                            String pageText = getString(R.string.sound_effect);
                            SourceType sourceType2 = new SourceType(sourceType);
                            sourceType2.appendChild(pageText);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("keyPageName", pageText);
                            bundle.putSerializable("keyPagePath", sourceType2);
                            result.setArguments(bundle);
                        }
                        fragments.add((BaseKuwoFragment) result);
                        return result;
                    }
                    case 1: {
                        // Reuses the source type field last set by position 0 rather than reading
                        // it again.
                        CarSoundEffectFragment result = new CarSoundEffectFragment();
                        if (sourceType != null) {
                            String pageText = getString(R.string.common_audioeffect);
                            SourceType sourceType2 = new SourceType(sourceType);
                            sourceType2.appendChild(pageText);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("keyPageName", pageText);
                            bundle.putSerializable("keyPagePath", sourceType2);
                            result.setArguments(bundle);
                        }
                        fragments.add((BaseKuwoFragment) result);
                        return result;
                    }

                    default:
                        return null;
                }
            }

            @Override
            public int getItemCount() {
                return titles.size();
            }
        };
    }

    @Override
    protected boolean isThemeLight() {
        return SkinManager.getInstance().isDeepMode();
    }


    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    protected String getPageName() {
        // Also sets the inherited pageName field each time it is called.
        pageName = "音效";
        return pageName;
    }
}
