package com.tencent.wecar.skin.helper;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.wecar.skin.attr.DynamicAttr;
import com.tencent.wecar.skin.listener.IDynamicNewView;

import java.util.Collections;

/**
 * Sets images so that they follow the skin in use.
 */
public class SkinImageHelper {

    /** On a skinned screen the image is tracked and set again on each skin change. */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        if (context instanceof IDynamicNewView) {
            ((IDynamicNewView) context).dynamicAddView(imageView,
                    Collections.singletonList(new DynamicAttr("src", resId)));
        } else {
            imageView.setImageResource(resId);
        }
    }
}
