/*
 * Shows a centred horizontal row of dots, one per page, with one dot drawn with the white skin
 * drawable and the rest gray. setPageCount builds the dots and must run before setSelectedPage,
 * because the dot list stays null until then. Selecting a page repaints every dot.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.skin.res.SkinResources;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

    private Context context = null;
    /**
     * Read as dimensions, so they are already in pixels for the screen's density.
     */
    private float dotSize = getResources().getDimension(R.dimen.tp_4);
    private float dotSpacing = getResources().getDimension(R.dimen.tp_2);
    private List<View> dots = null;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setSelectedPage(int pos) {
        // A position outside 0..count-1 leaves every dot gray.
        for (int i = 0; i < dots.size(); i++) {
            if (i == pos) {
                dots.get(i).setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_white_dot));
            } else {
                dots.get(i).setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_gray_dot));
            }
        }
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPageCount(int count) {
        // A later call discards the previous dots and child views, so the row is rebuilt rather
        // than appended to.
        if(dots == null){
            dots = new ArrayList<>();
        }
        else{
            dots.clear();
            removeAllViews();
        }
        // One params object is shared by all dots. Margins on every side put two neighbours 2 ×
        // dotSpacing apart, e.g. 4 px for a 2 px spacing.
        LayoutParams lp = new LayoutParams((int) dotSize, (int) dotSize);
        lp.setMargins((int)dotSpacing, (int)dotSpacing, (int)dotSpacing, (int)dotSpacing);

        for (int i = 0; i < count; i++) {
            View child = new View(context);
            child.setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_gray_dot));
            addView(child, lp);
            dots.add(child);
        }
        // The first page starts selected. With a count of zero or less, no dot is added and
        // nothing is highlighted.
        if(dots.size() > 0){
            dots.get(0).setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_white_dot));
        }
    }
}
