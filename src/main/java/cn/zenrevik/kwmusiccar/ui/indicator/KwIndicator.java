package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 导航栏：承载一个{@link IPagerContainer}（标题+指示器），并把 ViewPager 的翻页回调转给它
 */
public class KwIndicator extends FrameLayout {

    private IPagerContainer container;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (container != null) {
                container.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (container != null) {
                container.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (container != null) {
                container.onPageScrollStateChanged(state);
            }
        }
    };

    public KwIndicator(@NonNull Context context) {
        super(context);
    }

    public KwIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KwIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置导航栏容器；已绑定 ViewPager 时立即建立标题
     */
    public void setNavigator(IPagerContainer navigator) {
        if (container == navigator) {
            return;
        }
        if (container != null) {
            container.clearViews();
        }
        container = navigator;
        removeAllViews();
        if (container instanceof View) {
            addView((View) container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (container != null && viewPager != null && viewPager.getAdapter() != null) {
            container.setViewPager(viewPager);
            container.initViews();
        }
    }

    /**
     * 绑定 ViewPager（须先设置好 adapter），按 adapter 的页数建立标题
     */
    public void bindViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (container != null && viewPager.getAdapter() != null) {
            container.setViewPager(viewPager);
            container.initViews();
            container.onPageSelected(viewPager.getCurrentItem());
        }
    }

    public void bind(ViewPager pager) {
        bindViewPager(pager);
    }

    /**
     * 重建标题和指示器（页数、颜色或皮肤变化后），保持当前页选中
     */
    public void refresh() {
        if (container == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        container.setViewPager(viewPager);
        container.initViews();
        container.onPageSelected(viewPager.getCurrentItem());
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    public void refreshSkin() {
        refresh();
    }

    public void updateSkin() {
        refresh();
    }

    public void applySkin() {
        refresh();
    }

    public void onSkinChanged() {
        refresh();
    }

    public void applyTheme() {
        refresh();
    }

    public void refreshTheme() {
        refresh();
    }
}
