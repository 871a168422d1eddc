/*
 * Sets up a strip of text tabs with a gradient indicator. createIndicator wraps the options from
 * createIndicatorOptions in a GradientIndicatorView. createTabView styles each tab view from
 * createItemView with this class's colors, text sizes, text and padding. The setters only affect
 * tabs created after they are called.
 */
package ui.indicator;

import pager.AbstractIndicator;
import pager.IndicatorOptions;
import pager.PagerIndicator;
import pager.PagerTitleView;

import app.skin.SkinManager;
import tab.TabTextView;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import java.util.List;

import util.layout.ViewUtil;

public class TextIndicator extends AbstractIndicator {
    protected List<String> texts;
    protected int selectedColor;
    protected int normalColor;
    protected float textSize = getResources().getDimension(2131100855);
    protected float selectedTextSize = getResources().getDimension(2131100822);
    private int padding = ViewUtil.dpToPx(20.0);
    private int paddingMode = 0;

    public TextIndicator(@NonNull Context context) {
        super(context);
    }

    protected IndicatorOptions createOptions() {
        return createIndicatorOptions();
    }

    @NonNull
    protected TabTextView createItemView(Context context) {
        throw null;
    }

    @Override
    public PagerIndicator createIndicator(Context context) {
        return new GradientIndicatorView(context, createOptions());
    }

    /**
     * Height 8 with radius 4 gives fully rounded ends. lineWidth is used only by the fixed-width
     * indicator modes. The start edge accelerates then decelerates while the end edge only
     * decelerates, so the edges move at different rates during a scroll.
     */
    protected IndicatorOptions createIndicatorOptions() {
        return new IndicatorOptions.Builder()
                .setHeight(8)
                .setSmoothScroll(true)
                .setRadius(4)
                .setDuration(30)
                .setLineWidth(7)
                .setStartInterpolator(new AccelerateDecelerateInterpolator())
                .setEndInterpolator(new DecelerateInterpolator())
                .build();
    }

    @Override
    public PagerTitleView createTabView(Context context, int index) {
        TabTextView tabTextView = createItemView(context);
        if (SkinManager.getInstance().isDeepMode()) {
            // A color of 0 means unset, so the defaults are filled in on the first tab, based on
            // the skin mode at that moment. Later tabs keep those values even if the deep mode
            // changes.
            if (normalColor == 0) {
                normalColor = 2131034228;
            }
            if (selectedColor == 0) {
                selectedColor = 2131034229;
            }

        } else {
            if (normalColor == 0) {
                normalColor = 2131034578;
            }
            if (selectedColor == 0) {
                selectedColor = 2131034580;
            }
        }

        tabTextView.setSelectedColor(selectedColor);
        tabTextView.setNormalColor(normalColor);
        tabTextView.setTextSizes(textSize, selectedTextSize);
        // Text comes from texts when it has an entry at index, and otherwise from titleAt, which
        // returns an empty title here.
        if (texts != null && texts.size() > index) {
            tabTextView.setText(texts.get(index));
        } else {
            CharSequence t = titleAt(index);
            tabTextView.setText(t);
        }
        // only horizontal layouts get the extra padding
        if (getOrientation() == 0) {
            // Each mode adds a total of 2 * padding horizontally: mode 0 splits it between both
            // sides, mode 1 puts all of it on the right, and mode 2 puts all of it on the left.
            // With the default 20 dp, that is 40 dp in total. Other modes leave the view's padding
            // unchanged.
            switch (paddingMode) {
                case 0:
                    tabTextView.setPadding(padding, 0, padding, 0);
                    break;
                case 1:
                    tabTextView.setPadding(0, 0, padding * 2, 0);
                    break;
                case 2:
                    tabTextView.setPadding(padding * 2, 0, 0, 0);
                    break;
            }
        }

        return tabTextView;
    }

    protected CharSequence titleAt(int index) {
        return "";
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setPaddingMode(int paddingMode) {
        this.paddingMode = paddingMode;
    }
}
