/*
 * Selectable settings row that inflates a name/value layout, fills it from the ItemAttr XML
 * attributes, and shows either a checked or a normal look. initViews must run before any attribute
 * is applied, because it looks up the views the setters write to. setSelected records the
 * framework state, sets a background, then defers to setChecked, whose background and colors are
 * the ones left showing.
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

public class QualitySettingsItem extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private ConstraintLayout bgLayout;

    public QualitySettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemAttr);
        initViews();
        nameView.setText(typedArray.getString(R.styleable.ItemAttr_name));
        valueView.setText(typedArray.getString(R.styleable.ItemAttr_size));

        // Dimensions are applied as pixels; an absent attribute becomes a 0 px size.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ItemAttr_nameTextSize,0));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ItemAttr_sizeTextSize,0));

        // The drawable is placed to the right of the name with the configured padding; with no
        // attribute, the name shows no icon.
        Drawable nameTextIcon = typedArray.getDrawable(R.styleable.ItemAttr_nameTextIcon);
        if (nameTextIcon != null) {
            nameView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.feed_item_sub_type_icon_padding));
            nameView.setCompoundDrawablesWithIntrinsicBounds(null,null,nameTextIcon,null);
        }
        typedArray.recycle();
    }
    /**
     * Fake bold on both paints thickens the text without needing a bold font.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_quality_item, this);
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.size);
        bgLayout = findViewById(R.id.bg_quality);
        nameView.getPaint().setFakeBoldText(true);
        valueView.getPaint().setFakeBoldText(true);
    }

    /**
     * Checked resolves the background and name color from app resources and the value color
     * through SkinResources; unchecked resolves all three through SkinResources.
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

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Both setChecked branches set the background again, so this value is overwritten by the
        // call below.
        if (selected) {
            bgLayout.setBackgroundResource(R.drawable.item_quality_settings_bg);
        } else {
            bgLayout.setBackgroundResource(R.drawable.item_quality_settings_normal_bg);
        }
        setChecked(selected);
    }
}
