package com.tencent.wecar.skin.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wecar.skin.attr.DynamicAttr;
import com.tencent.wecar.skin.res.SkinResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inflates a screen's views and notes which of their attributes (background, textColor, src)
 * refer to resources, so that applySkin can set them again from the skin in use.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String[] SKIN_ATTRS = {"background", "textColor", "src"};
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private static final class SkinItem {
        final View view;
        final List<DynamicAttr> attrs;

        SkinItem(View view, List<DynamicAttr> attrs) {
            this.view = view;
            this.attrs = attrs;
        }
    }

    private final List<SkinItem> items = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        List<DynamicAttr> skinAttrs = new ArrayList<>();
        for (String attr : SKIN_ATTRS) {
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, attr, 0);
            if (resId != 0) {
                skinAttrs.add(new DynamicAttr(attr, resId));
            }
        }
        if (skinAttrs.isEmpty()) {
            return null;
        }
        View view = createView(name, context, attrs);
        if (view != null) {
            items.add(new SkinItem(view, skinAttrs));
        }
        return view;
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException | InflateException e) {
                    // try the next package
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void addDynamicView(View view, List<DynamicAttr> attrs) {
        SkinItem item = new SkinItem(view, new ArrayList<>(attrs));
        items.add(item);
        apply(item);
    }

    /**
     * Stops following the given attributes of the view (attribute classes given by their simple
     * name: "background", "textColor", "src" in any case); with no attributes, the whole view.
     */
    public void removeDynamicView(View view, List<Class> attrs) {
        Iterator<SkinItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            SkinItem item = iterator.next();
            if (item.view != view) {
                continue;
            }
            if (attrs == null || attrs.isEmpty()) {
                iterator.remove();
                continue;
            }
            for (Class attrClass : attrs) {
                String simple = attrClass.getSimpleName().toLowerCase();
                item.attrs.removeIf(a -> simple.startsWith(a.attrName.toLowerCase()));
            }
        }
    }

    public void applySkin() {
        for (SkinItem item : items) {
            apply(item);
        }
    }

    private void apply(SkinItem item) {
        for (DynamicAttr attr : item.attrs) {
            switch (attr.attrName) {
                case "background":
                    item.view.setBackground(SkinResources.getDrawable(attr.refResId));
                    break;
                case "textColor":
                    if (item.view instanceof TextView) {
                        ((TextView) item.view).setTextColor(SkinResources.getColor(attr.refResId));
                    }
                    break;
                case "src":
                    if (item.view instanceof ImageView) {
                        ((ImageView) item.view).setImageDrawable(SkinResources.getDrawable(attr.refResId));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void clean() {
        items.clear();
    }
}
