/*
 * TextView whose font asset path and text come from its styleable attributes, with the font file
 * loaded from assets as its typeface.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

public class IconFontTextView extends TextView {

    /**
     * Used when the font attribute is absent.
     */
    private String fontPath = "iconfont/iconfont.ttf";
    private String text;

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the constructor returns early, so no icon font is applied.
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView);
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            int attr = typedArray.getIndex(i);
            // Index 0 is the font path and 1 the displayed text.
            switch (attr) {
                case 0: // 字体文件路径
                    fontPath = typedArray.getString(attr);
                    break;
                case 1: // 显示的文本
                    text = typedArray.getString(attr);
                    setText(text);
                    break;
                default:
                    break;
            }
        }
        // If the asset cannot be loaded the error is swallowed and the default typeface stays.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            setTypeface(typeface);
        } catch (Throwable e) {

        }
        typedArray.recycle();
    }
}
