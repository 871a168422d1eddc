/*
 * Debug settings row with a name, a value and a check icon. Callers fill the text with
 * setNameAndValue and toggle the icon with setOn, both after the constructor has inflated the
 * layout and found the views.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;

public class SettingsDebugItem extends RelativeLayout {

    private TextView nameView;
    private TextView valueView;
    private ImageView checkIcon;

    public SettingsDebugItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_debug_item, this);
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.value);
        checkIcon = findViewById(R.id.check);
    }

    public void setOn(boolean isOn){
        if (isOn) {
            checkIcon.setImageResource(R.drawable.checkbox_sel);
        } else {
            // Resource 0 clears the image, so the off state shows no check mark at all rather than
            // an unchecked box.
            checkIcon.setImageResource(0);
        }
    }

    public void setNameAndValue(String name, String value) {
        nameView.setText(name);
        valueView.setText(value);
    }
}
