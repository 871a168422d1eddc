/*
 * Settings row that inflates a name/value layout, fills it from the ItemAttr XML attributes, and
 * switches between two looks through setChecked and setSelected. The TypedArray is obtained before
 * initViews but read only after it, because the setters need the views that initViews looks up.
 * setSelected updates the framework selected state, sets a background, then calls setChecked,
 * whose background and text colors are the ones left showing.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.skin.res.SkinResources;

public class FunctionSettingsItem extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private ConstraintLayout bgLayout;

    public FunctionSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemAttr);
        initViews();
        nameView.setText(typedArray.getString(R.styleable.ItemAttr_name));
        valueView.setText(typedArray.getString(R.styleable.ItemAttr_size));

        // Sizes are pixel dimensions used as they are; an absent attribute gives 0, which is
        // passed on as a 0 px text size.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ItemAttr_nameTextSize,0));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ItemAttr_sizeTextSize,0));
        valueView.setMaxLines(2);
        // The optional icon goes in the right-hand slot after the text, separated from it by the
        // configured padding.
        Drawable nameTextIcon = typedArray.getDrawable(R.styleable.ItemAttr_nameTextIcon);
        if (nameTextIcon != null) {
            nameView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.feed_item_sub_type_icon_padding));
            nameView.setCompoundDrawablesWithIntrinsicBounds(null,null,nameTextIcon,null);
        }
        typedArray.recycle();
    }
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_quality_item, this);
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.size);
        bgLayout = findViewById(R.id.bg_quality);
        // Fake bold draws both labels heavier without needing a bold font.
        nameView.getPaint().setFakeBoldText(true);
        valueView.getPaint().setFakeBoldText(true);
    }

    /**
     * Checked loads the background and the name color straight from app resources and the value
     * color through SkinResources; unchecked takes the background and both colors through
     * SkinResources.
     */
    public void setChecked(boolean checked){
        if (checked) {
            bgLayout.setBackgroundResource(R.drawable.item_quality_settings_bg);
            nameView.setTextColor(getContext().getResources().getColor(R.color.txt_quality_name_color));
            valueView.setTextColor(SkinResources.getColor(R.color.txt_quality_size_color));
        } else {
            bgLayout.setBackground(SkinResources.getDrawable(R.drawable.item_quality_settings_normal_bg));
            nameView.setTextColor(SkinResources.getColor(R.color.txt_quality_name_color));
            valueView.setTextColor(SkinResources.getColor(R.color.white50));
        }
    }

    /**
     * 设置 nameView text
     * @param text  text
     */
    public void setNameText(String text) {
        nameView.setText(text);
    }

    /**
     * 设置 valueView text
     * @param text  text
     */
    public void setValueText(String text) {
        valueView.setText(text);
    }

    /**
     * Both branches of setChecked reset the background, so the one set here is replaced right
     * after.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            bgLayout.setBackgroundResource(R.drawable.item_quality_settings_bg);
        } else {
            bgLayout.setBackgroundResource(R.drawable.item_quality_settings_normal_bg);
        }
        setChecked(selected);
    }
}
