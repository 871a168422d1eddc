package app.widget.tab;

import android.content.Context;
import android.util.TypedValue;

/**
 * A tab title that keeps one text size, the larger one, so the tabs do not change width; only the
 * colour marks the selected tab.
 */
public class FixedTabTitleView extends TabTitleView {

    public FixedTabTitleView(Context context) {
        super(context);
    }

    @Override
    public void setTextSizes(float minTextSize, float maxTextSize) {
        super.setTextSizes(maxTextSize, maxTextSize);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }
}
