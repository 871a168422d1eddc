/*
 * Inflates a fixed layout into this FrameLayout and shows the icon named by the binding_icon XML
 * attribute. Callers can change the label later through setText, which writes into the TextView
 * found at construction.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;

public class BindingButton extends FrameLayout{
    private TextView textView;
    public BindingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m_binding_button, this);
        textView = findViewById(R.id.text);
        ImageView imageView = findViewById(R.id.icon);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BindingButton);
        // Without the attribute the id is 0, and setImageResource(0) leaves the icon empty.
        int resourceId = typedArray.getResourceId(R.styleable.BindingButton_binding_icon, 0);
        imageView.setImageResource(resourceId);
        typedArray.recycle();
    }

    /**
     * Relies on the constructor having run, so textView is already set; the XML-attribute
     * constructor is the only one.
     */
    public void setText(String text){
        textView.setText(text);
    }
}
