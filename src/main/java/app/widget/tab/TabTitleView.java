package app.widget.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.skin.SkinManager;
import app.widget.navigator.PagerTitleView;

/**
 * A text tab title: the selected tab shows the selected colour at the larger size, the others the
 * normal colour at the smaller size. Colours are colour resources, resolved through the skin.
 */
public class TabTitleView extends AppCompatTextView implements PagerTitleView {
    protected int selectedColor;
    protected int normalColor;
    protected float minTextSize;
    protected float maxTextSize;

    public TabTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setTextSizes(float minTextSize, float maxTextSize) {
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    protected int resolveColor(int colorRes) {
        return SkinManager.getInstance().getColor(colorRes);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(resolveColor(selectedColor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(resolveColor(normalColor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    private Rect textBounds() {
        Rect bound = new Rect();
        CharSequence text = getText();
        getPaint().getTextBounds(text.toString(), 0, text.length(), bound);
        return bound;
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textBounds().width() / 2;
    }

    @Override
    public int getContentTop() {
        return (int) (getHeight() / 2 - getPaint().getFontMetrics().bottom + getPaint().getFontMetrics().top / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textBounds().width() / 2;
    }

    @Override
    public int getContentBottom() {
        return (int) (getHeight() / 2 + (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top) / 2);
    }
}
