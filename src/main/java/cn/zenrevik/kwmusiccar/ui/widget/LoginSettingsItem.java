/*
 * Settings entry that inflates a text-and-image layout into this ConstraintLayout and fills both
 * views once from the LoginItemAttr XML attributes, keeping no view references afterward.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.skin.helper.SkinImageHelper;

public class LoginSettingsItem extends ConstraintLayout {

    public LoginSettingsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m_login_setting_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginItemAttr);
        TextView textView = findViewById(R.id.text);
        textView.setText(typedArray.getText(R.styleable.LoginItemAttr_text));
        ImageView imageView = findViewById(R.id.image);
        int resourceId = typedArray.getResourceId(R.styleable.LoginItemAttr_src, 0);
        // A missing src gives id 0; the image is then left as the layout defines it and is not
        // loaded through SkinImageHelper.
        if (resourceId !=0) {
            SkinImageHelper.setImageResource(context, imageView, resourceId);
        }
        // Recycled only after every attribute has been read, since the array cannot be used
        // afterward.
        typedArray.recycle();
    }
}
