/*
 * Deprecated settings entry that inflates an icon-and-label layout, gives itself a fixed
 * background, and fills the label and icon once from the SettingItemAttr XML attributes; it offers
 * no setters.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;

@Deprecated
public class SettingsItem extends ConstraintLayout {

    private TextView nameView;
    private ImageView iconView;

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemAttr);
        // The views must be found before the attributes below are written into them.
        initViews();
        nameView.setText(typedArray.getString(R.styleable.SettingItemAttr_setting_name));
        // Without setting_icon the id is 0 and the icon stays empty.
        iconView.setImageResource(typedArray.getResourceId(R.styleable.SettingItemAttr_setting_icon, 0));
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_item, this);
        setBackgroundResource(R.drawable.m_setting_item_bg);
        nameView = findViewById(R.id.name);
        iconView = findViewById(R.id.icon);
    }
}
