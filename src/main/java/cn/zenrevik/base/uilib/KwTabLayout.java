/*
 * Extends the material tab layout so that each tab records whether code selected it. Tabs come
 * from a static pool of up to 16 that every instance shares, and new ones are FlaggedTab.
 * selectTabFromCode sets the flag and calls the base selection directly, while selection through
 * the selectTab override clears it.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.google.android.material.tabs.TabLayout;

public class KwTabLayout extends TabLayout {

    private static final Pools.Pool<Tab> tabPool = new Pools.SynchronizedPool<>(16);

    public void selectTabByUser(Tab tab) {
        // This goes through the override below, which clears the flag, with updateIndicator
        // fixed to false.
        selectTab(tab, false);
    }

    /**
     * 由代码选中Tab时调用，会给Tab打上选中标记
     */
    public void selectTabFromCode(Tab tab, boolean updateIndicator) {
        if (tab instanceof FlaggedTab) {
            ((FlaggedTab) tab).setSelectFlag(true);
        }
        // Calls super directly, skipping this class's override, which would reset the flag just
        // set.
        super.selectTab(tab, updateIndicator);
    }

    public KwTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void selectTab(@Nullable Tab tab, boolean updateIndicator) {
        if (tab instanceof FlaggedTab) {
            ((FlaggedTab) tab).setSelectFlag(false);
        }
        super.selectTab(tab, updateIndicator);
    }

    @Override
    protected boolean releaseFromTabPool(Tab tab) {
        // Returns false when the pool already holds 16 tabs, and the tab is then not kept for
        // reuse.
        return tabPool.release(tab);
    }

    @Override
    protected Tab createTabFromPool() {
        Tab tab = tabPool.acquire();
        if (tab == null) {
            tab = new FlaggedTab();
        }
        return tab;
    }

    /**
     * 通过{@link #getSelectFlag()}可以判断该Tab是否是由代码选中的
     */
    public static class FlaggedTab extends TabLayout.Tab {
        private boolean selectFlag = false;

        public void setSelectFlag(boolean selectFlag) {
            this.selectFlag = selectFlag;
        }

        public boolean getSelectFlag() {
            return selectFlag;
        }
    }
}
