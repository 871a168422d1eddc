/*
 * Tab bar navigator that builds one TabTitleView per index with colors, text sizes, title text and
 * padding, and supplies a GradientIndicatorView driven by a freshly created IndicatorConfig.
 * Subclasses change the title text, indicator config and title view class by overriding getTitle,
 * createIndicatorConfig and createTitleView. Everything else comes from setters whose values reach
 * a title view only when getTitleView creates it; highlightIndex later re-applies just the stored
 * colors and the selected state.
 */
package app.widget.tab;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import app.skin.SkinManager;
import app.widget.navigator.BaseNavigator;
import app.widget.navigator.IndicatorConfig;
import app.widget.navigator.PagerIndicator;
import app.widget.navigator.PagerTitleView;
import cn.zenrevik.base.util.AccessibilityUtil;

import java.util.List;

/**
 * @description tab 标签栏
 */
public class TabNavigatorBase extends BaseNavigator {
    /**
     * 未选中字体最小字号
     */
    protected float minTextSize;
    /**
     * 选中字体最大字号
     */
    protected float maxTextSize;

    /**
     * 颜色是否已设置
     */
    private boolean colorSet = false;

    /**
     * 选中颜色是否已设置
     */
    private boolean selectedColorSet = false;

    /**
     * 未选中Tab文字显示的颜色
     */
    protected int normalColor;
    /**
     * 选中Tab文字显示的颜色
     */
    protected int selectedColor;
    /**
     * Read directly by getTitleView; when it is null or shorter than an index, getTitle supplies
     * that title instead.
     */
    protected List<String> titles;

    private int paddingMode;
    private int edgePadding;


    /**
     * Defaults before any setter: text sizes from resources, padding mode 0 and an edge padding of
     * 20dp converted to pixels.
     */
    public TabNavigatorBase(@NonNull Context context) {
        super(context);
        minTextSize = getResources().getDimension(2131100855);
        maxTextSize = getResources().getDimension(2131100822);
        paddingMode = 0;
        edgePadding = util.layout.ViewUtil.dpToPx(20.0);
    }

    public void highlightIndex(final int index){
        // Needs both the inherited title container and adapter; otherwise it does nothing.
        if (titleContainer == null || adapter == null) {
            return;
        }
        // Children that are not TabTitleView are skipped, and an index outside the adapter's count
        // deselects every title.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = titleContainer.getChildAt(i);
            if (view instanceof TabTitleView) {
                TabTitleView titleView = (TabTitleView) view;
                titleView.setSelectedColor(selectedColor);
                titleView.setNormalColor(normalColor);
                if (i == index) {
                    titleView.onSelected(index, adapter.getCount());
                }else {
                    titleView.onDeselected(i, adapter.getCount());
                }
            }
        }
    }

    public void setTextSize(float minTextSize, float maxTextSize) {
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
    }

    /**
     * 获取指示器配置
     */
    protected IndicatorConfig createIndicatorConfig() {
        // Default mode 2 config: a 3dp bar spanning the title content, inset 2dp per side by
        // xOffset, with a 3dp yOffset from the chosen edge.
        return new IndicatorConfig.Builder().lineHeight(util.layout.ViewUtil.dpToPx(3.0)).useTitleColor(true)
                .xOffset(util.layout.ViewUtil.dpToPx(2.0)).yOffset(util.layout.ViewUtil.dpToPx(3.0))
                .mode(2).lineWidth(util.layout.ViewUtil.dpToPx(2.0)).startInterpolator(new AccelerateDecelerateInterpolator())
                .endInterpolator(new DecelerateInterpolator()).build();
    }

    protected IndicatorConfig createSmallIndicatorConfig() {
        return new IndicatorConfig.Builder().lineHeight(8).useTitleColor(true).mode(4).roundRadius(30).lineWidth(7)
                .startInterpolator(new AccelerateDecelerateInterpolator())
                .endInterpolator(new DecelerateInterpolator()).build();
    }

    protected IndicatorConfig createLargeIndicatorConfig() {
        return new IndicatorConfig.Builder().lineHeight(8).useTitleColor(true).mode(5).roundRadius(30).lineWidth(7)
                .startInterpolator(new AccelerateDecelerateInterpolator())
                .endInterpolator(new DecelerateInterpolator()).build();
    }

    protected CharSequence getTitle(int index) {
        return "";
    }

    /**
     * Marks the color as caller-chosen so getTitleView stops replacing it with the skin-mode
     * default.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColorSet = true;
        this.selectedColor = selectedColor;
    }

    /**
     * 设置tab之间的padding
     */
    public void setEdgePadding(int edgePadding) {
        this.edgePadding = edgePadding;
    }

    public void setPaddingMode(int paddingMode) {
        this.paddingMode = paddingMode;
    }

    /**
     * 设置未选中Tab颜色
     *
     * @param normalColor 未选中之前的颜色
     */
    public void setNormalColor(int normalColor){
        // Likewise marks the normal color as caller-chosen.
        this.colorSet = true;
        this.normalColor = normalColor;
    }

    @Override
    public PagerTitleView getTitleView(Context context, int index) {
        TabTitleView titleView = createTitleView(context);
        // The defaults are written into the fields, so highlightIndex reuses whichever pair the
        // latest getTitleView picked.
        if (SkinManager.getInstance().isDeepMode()) {
            // Each call to getTitleView takes the selected color from the skin mode unless
            // setSelectedColor has set it.
            normalColor = this.colorSet ? normalColor : 2131034228;
            selectedColor = this.selectedColorSet ? selectedColor : 2131034229;
        } else {
            normalColor = this.colorSet ? normalColor : 2131034578;
            selectedColor = this.selectedColorSet ? selectedColor : 2131034580;
        }
        titleView.setSelectedColor(selectedColor);
        titleView.setNormalColor(normalColor);
        titleView.setTextSizes(minTextSize, maxTextSize);
        // A list of 3 titles serves indexes 0 to 2 directly; index 3 falls back to getTitle(3).
        CharSequence text = titles == null || titles.size() <= index ? getTitle
                (index) : titles.get(index);
        titleView.setText(text);
        AccessibilityUtil.setContentDescription(titleView, text);
        AccessibilityUtil.log("SimpleContainer", String.valueOf(text));
        // Padding is applied only in gravity mode 0: mode 0 puts edgePadding on both sides, mode 2
        // twice it on the left, mode 1 twice it on the right, and any other value keeps the view's
        // own padding.
        if (getGravityMode() == 0) {
            switch (paddingMode) {
                case 0:
                    titleView.setPadding
                            (edgePadding, 0, edgePadding, 0);
                    break;
                case 2:
                    titleView.setPadding(edgePadding * 2, 0, 0, 0);
                    break;
                case 1:
                    titleView.setPadding(0, 0, edgePadding * 2, 0);
                    break;
            }
        }

        return titleView;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        // Each call builds a new config, so a mode 3 indicator's radius change stays with that
        // indicator.
        return new GradientIndicatorView(context, createIndicatorConfig());
    }

    @NonNull
    protected TabTitleView createTitleView(Context context) {
        // Default title view when a subclass does not override this.
        return new ColorTabTitleView(context);
    }
}
