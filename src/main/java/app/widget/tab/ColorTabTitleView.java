package app.widget.tab;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.TypedValue;

/**
 * A tab title whose colour and size pass gradually from normal to selected while the pager
 * scrolls towards it.
 */
public class ColorTabTitleView extends TabTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTabTitleView(Context context) {
        super(context);
    }

    private void blend(float selectedFraction) {
        int color = (Integer) evaluator.evaluate(selectedFraction, resolveColor(normalColor), resolveColor(selectedColor));
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize + (maxTextSize - minTextSize) * selectedFraction);
    }

    /**
     * CommonContainer enters a title as it turns back to normal and leaves it as it turns selected.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        blend(1f - enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        blend(leavePercent);
    }
}
