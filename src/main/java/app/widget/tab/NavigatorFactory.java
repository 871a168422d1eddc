/*
 * Builds preconfigured TabNavigatorBase instances as anonymous subclasses that supply tab titles,
 * an indicator config and the title view class. Each factory overrides getTitle,
 * createIndicatorConfig and createTitleView, then sets scale mode, padding mode, wrapping, edge
 * padding and text sizes before handing the titles list to the instance. The variants differ only
 * in those choices, and createDefaultNavigator is createNavigatorWithMode with the standard edge
 * padding resource.
 */
package app.widget.tab;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import app.widget.navigator.IndicatorConfig;

import java.util.List;

/**
 * @description Tab Navigator工厂
 */
public class NavigatorFactory {

    /**
     * 指定边距的导航栏
     */
    public static TabNavigatorBase createNavigatorWithMode(Context context, List<String>titles,
                                                           int edgePadding){
        // Padding mode 0 gives each title edgePadding on both sides when the gravity mode is 0, so
        // a value of 20 yields 20 left and 20 right.
        TabNavigatorBase navigatorBase = new TabNavigatorBase(context){
            @Override
            protected CharSequence getTitle(int index) {
                // Falls back to the base class's empty title when the titles list is null or
                // empty.
                if (titles != null && titles.size() > 0)
                    return titles.get(index);
                return super.getTitle(index);
            }

            // The mode 4 config gives a 7-pixel bar, 8 pixels high with radius 30, placed on the
            // whole tab rather than its content.
            @Override
            protected IndicatorConfig createIndicatorConfig() {
                //指示器配置
                return createSmallIndicatorConfig();
            }

            @NonNull
            @Override
            protected TabTitleView createTitleView(Context context) {
                // ColorTabTitleView here; the other factories use FixedTabTitleView.
                return new ColorTabTitleView(context);
            }
        };
        //tab衍缩效果
        navigatorBase.setScaleMode(0);
        //内边距模式
        navigatorBase.setPaddingMode(0);
        //不支持换行
        navigatorBase.setWrapEnabled(false);
        //边距
        navigatorBase.setEdgePadding(edgePadding);
        //文字大小（包含未选中和选中文字大小）
        navigatorBase.setTextSize(context.getResources().getDimension(2131099798),
                context.getResources().getDimension(2131099799));
        // Inside the subclasses "titles" names the inherited field, so it must hold the titles.
        navigatorBase.titles = titles;
        return navigatorBase;
    }

    /**
     * Uses the mode 5 indicator on the title content, scale mode 1, and padding mode 1, which puts
     * twice the edge padding on each title's right only, so a 20-pixel dimension becomes 0 left
     * and 40 right.
     */
    public static TabNavigatorBase createFixedNavigator(Context context, List<String>titles){
        TabNavigatorBase navigatorBase = new TabNavigatorBase(context) {
            @Override
            protected CharSequence getTitle(int index) {
                if (titles != null && titles.size() > 0)
                    return titles.get(index);
                return super.getTitle(index);
            }
            @Override
            protected IndicatorConfig createIndicatorConfig() {
                return createLargeIndicatorConfig();
            }
            @NonNull
            @Override
            protected TabTitleView createTitleView(Context context) {
                return new FixedTabTitleView(context);
            }
        };
        //tab衍缩效果
        navigatorBase.setScaleMode(1);
        //内边距模式
        navigatorBase.setPaddingMode(1);
        //不支持换行
        navigatorBase.setWrapEnabled(false);
        //边距
        navigatorBase.setEdgePadding(context.getResources().getDimensionPixelOffset(2131099797));
        //文字大小（包含未选中和选中文字大小）
        navigatorBase.setTextSize(context.getResources().getDimension(2131099798),
                context.getResources().getDimension(2131099799));
        // Inside the subclasses "titles" names the inherited field, so it must hold the titles.
        navigatorBase.titles = titles;
        return navigatorBase;
    }

    /**
     * Identical to createFixedNavigator except for scale mode 0.
     */
    public static TabNavigatorBase createCompactNavigator(Context context, List<String>titles){
        TabNavigatorBase navigatorBase = new TabNavigatorBase(context) {
            @Override
            protected CharSequence getTitle(int index) {
                if (titles != null && titles.size() > 0)
                    return titles.get(index);
                return super.getTitle(index);
            }

            @Override
            protected IndicatorConfig createIndicatorConfig() {
                return createLargeIndicatorConfig();
            }

            @NonNull
            @Override
            protected TabTitleView createTitleView(Context context) {
                return new FixedTabTitleView(context);
            }
        };
        //tab衍缩效果
        navigatorBase.setScaleMode(0);
        //内边距模式
        navigatorBase.setPaddingMode(1);
        //不支持换行
        navigatorBase.setWrapEnabled(false);
        //边距
        navigatorBase.setEdgePadding(context.getResources().getDimensionPixelOffset(2131099797));
        //文字大小（包含未选中和选中文字大小）
        navigatorBase.setTextSize(context.getResources().getDimension(2131099798),
                context.getResources().getDimension(2131099799));
        // Inside the subclasses "titles" names the inherited field, so it must hold the titles.
        navigatorBase.titles = titles;
        return navigatorBase;
    }

    /**
     * 使用自定义指示器配置，边距减半
     */
    public static TabNavigatorBase createGradientNavigator(Context context, List<String>titles){
        // Edge padding is half the standard dimension by integer division, so 25 becomes 12, and
        // padding mode 1 then gives 24 on the right of each title.
        final Resources resources = context.getResources();
        TabNavigatorBase navigatorBase = new TabNavigatorBase(context) {
            @Override
            protected CharSequence getTitle(int index) {
                if (titles != null && titles.size() > 0)
                    return titles.get(index);
                return super.getTitle(index);
            }

            @Override
            protected IndicatorConfig createIndicatorConfig() {
                // Mode 5 with resource-based height, radius and width, unlike the fixed 8, 30 and
                // 7 of the other configs; at offset 0.5 the AccelerateDecelerate left edge has
                // moved 0.5 and the Decelerate right edge 0.75 of the way, stretching the bar.
                return new IndicatorConfig.Builder().lineHeight(resources.getDimensionPixelOffset(2131101110)).useTitleColor(true).mode(5)
                        .roundRadius(resources.getDimensionPixelOffset(2131100778)).lineWidth(resources
                        .getDimensionPixelOffset(2131100999))
                        .startInterpolator(new AccelerateDecelerateInterpolator())
                        .endInterpolator(new DecelerateInterpolator())
                        .build();
            }

            @NonNull
            @Override
            protected TabTitleView createTitleView(Context context) {
                return new FixedTabTitleView(context);
            }
        };
        //tab衍缩效果
        navigatorBase.setScaleMode(0);
        //内边距模式
        navigatorBase.setPaddingMode(1);
        //不支持换行
        navigatorBase.setWrapEnabled(false);
        //边距
        navigatorBase.setEdgePadding(resources.getDimensionPixelOffset(2131099797)/2);
        //文字大小（包含未选中和选中文字大小）
        navigatorBase.setTextSize(resources.getDimension(2131099798),
                resources.getDimension(2131099799));
        // Inside the subclasses "titles" names the inherited field, so it must hold the titles.
        navigatorBase.titles = titles;
        return navigatorBase;
    }

    /**
     * 使用默认边距
     */
    public static TabNavigatorBase createDefaultNavigator(Context context, List<String>titles){
        // Uses the standard edge padding dimension with padding mode 0, so every title gets that
        // padding on both sides.
        return createNavigatorWithMode(context, titles,
                context.getResources().getDimensionPixelOffset(2131099797));
    }

}
