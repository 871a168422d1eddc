package cn.zenrevik.kwmusiccar.ui.indicator.simple;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.kwmusiccar.ui.indicator.IPagerTitle;
import app.skin.SkinManager;

/**
 * 纯文本标题：选中为选中色和选中字号，未选中为普通色和普通字号，翻页过程中两者渐变。
 * 颜色为颜色资源，经皮肤取色。
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitle {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int selectedColor;
    private int normalColor;
    private float textSize;
    private float selectedTextSize;

    public SimplePagerTitleView(Context context) {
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

    public void setTextSize(float textSize, float selectedTextSize) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * fraction 0 is the normal look, 1 the selected look.
     */
    private void blend(float fraction) {
        int color = (Integer) evaluator.evaluate(fraction, SkinManager.getInstance().getColor(normalColor),
                SkinManager.getInstance().getColor(selectedColor));
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + (selectedTextSize - textSize) * fraction);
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

    @Override
    public void onSelected(int index, int totalCount) {
        blend(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        blend(0f);
    }

    private int textWidth() {
        Rect bound = new Rect();
        CharSequence text = getText();
        getPaint().getTextBounds(text.toString(), 0, text.length(), bound);
        return bound.width();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }
}
