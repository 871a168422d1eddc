/*
 * Sets up a CommonContainer that builds one text title per index and a single
 * SimpleLinearIndicatorView. Title colours are picked from the skin mode when each title is
 * created, unless a non-zero normal colour was set first. Title text comes from the titles list
 * when it covers the index, otherwise from getTitleText. Subclasses override getTitleWidth and
 * getTitleText to change how titles are sized and labelled. Setters only affect titles created
 * after they run.
 */
package cn.zenrevik.kwmusiccar.ui.indicator.simple;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.indicator.CommonContainer;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerTitle;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorParameter;
import cn.zenrevik.kwmusiccar.ui.indicator.utils.IndicatorHelper;
import app.skin.SkinManager;

import java.util.List;

public class SimpleContainer extends CommonContainer {

    protected List<String> titles;

    /**
     * Both sizes are read from dimension resources at construction; setTextSize can replace them
     * before titles are built.
     */
    protected float textSize = getResources().getDimension(R.dimen.x27);
    protected float selectedTextSize = getResources().getDimension(R.dimen.x24);
    /**
     * When chosen from the skin these hold colour resource ids; a normalColor of 0 means no colour
     * has been set yet.
     */
    protected int normalColor;
    protected int selectedColor;

    public SimpleContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public IPagerIndicator createIndicator(Context context) {
        return new SimpleLinearIndicatorView(context, createIndicatorParameter());
    }

    protected CharSequence getTitleText(int index) {
        return "";
    }

    @Override
    public IPagerTitle createTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        if (SkinManager.getInstance().isDeepMode()) {
            // normalColor is filled only while it is still 0, so a colour given to setNormalColor
            // is kept. Once filled, later titles reuse the first mode's colour even if the skin
            // mode changes. selectedColor is reset on every call.
            normalColor = normalColor == 0 ? R.color.deep_text : normalColor;
            selectedColor = R.color.deep_text_c1;
        } else {
            normalColor = normalColor == 0 ? R.color.shallow_text : normalColor;
            selectedColor = R.color.shallow_text_c1;
        }
        titleView.setSelectedColor(selectedColor);
        titleView.setNormalColor(normalColor);
        titleView.setTextSize(textSize, selectedTextSize);
        // Uses getTitleText when titles is null or too short, e.g. 3 titles with index 3 calls
        // getTitleText(3), which yields empty text here.
        if (titles != null && titles.size() > index) {
            titleView.setText(titles.get(index));
        } else {
            titleView.setText(getTitleText(index));
        }
        // With auto width each title gets 20dp of padding on both sides, so titles do not touch
        // each other.
        if (getTitleWidth() == 0) { // 自适应大小, 适当添加padding
            final int horizontalPadding = IndicatorHelper.dpToPx(20);
            titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
        return titleView;
    }

    /**
     * Builds a 3dp bar with 2dp corners, a 3dp y offset and a 2dp inset on each side, in mode 2,
     * which the indicator view treats as following content edges. The start edge accelerates then
     * decelerates while the end edge only decelerates, so the bar's width changes during a swipe.
     */
    protected IndicatorParameter createIndicatorParameter(){
        IndicatorParameter.Builder builder = new IndicatorParameter.Builder();
        builder.setLineHeight(IndicatorHelper.dpToPx(3));
        builder.setUseHighlightColor(true);
        builder.setRoundRadius(IndicatorHelper.dpToPx(2));
        builder.setYOffset(IndicatorHelper.dpToPx(3));
        builder.setMode(2);
        builder.setHorizontalPadding(IndicatorHelper.dpToPx(2));
        builder.setStartInterpolator(new AccelerateDecelerateInterpolator());
        builder.setEndInterpolator(new DecelerateInterpolator());
        return builder.build();
    }

    /**
     * Fixed title width in px; 0 lets each title size to its text. Subclasses override it.
     */
    protected int getTitleWidth() {
        return 0;
    }

    /**
     * Takes effect only for titles created after this call, and only if it is non-zero.
     */
    public void setNormalColor(int color) {
        normalColor = color;
    }

    /**
     * Like setNormalColor, this must run before titles are created to change them.
     */
    public void setTextSize(float textSize, float selectedTextSize) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
    }

}
