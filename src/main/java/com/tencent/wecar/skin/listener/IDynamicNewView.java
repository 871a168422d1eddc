package com.tencent.wecar.skin.listener;

import android.view.View;

import com.tencent.wecar.skin.attr.DynamicAttr;

import java.util.List;

/**
 * A screen that takes views created in code into its skin.
 */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> attrs);

    void dynamicRemoveView(View view, List<Class> attrs);
}
