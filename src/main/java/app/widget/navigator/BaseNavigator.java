package app.widget.navigator;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.indicator.CommonContainer;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerTitle;

/**
 * A tab bar bound to a ViewPager: CommonContainer with titles and indicator supplied by
 * getTitleView and getIndicator. The scale mode is the container mode (0 scrolls, titles as wide
 * as their text; 1 shares the width equally).
 */
public abstract class BaseNavigator extends CommonContainer {
    protected LinearLayout titleContainer;
    protected PagerAdapter adapter;
    private boolean wrapEnabled = true;

    public BaseNavigator(@NonNull Context context) {
        super(context);
    }

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    @Override
    protected IPagerTitle createTitleView(Context context, int index) {
        PagerTitleView titleView = getTitleView(context, index);
        if (!wrapEnabled && titleView instanceof TextView) {
            ((TextView) titleView).setSingleLine(true);
        }
        return titleView;
    }

    @Override
    protected IPagerIndicator createIndicator(Context context) {
        return getIndicator(context);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        adapter = viewPager.getAdapter();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleContainer = findViewById(R.id.title_container);
    }

    public void setScaleMode(int mode) {
        setMode(mode);
    }

    public int getGravityMode() {
        return getMode();
    }

    /**
     * False keeps every title on one line.
     */
    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }
}
