package com.tencent.wecar.skin.base;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;

import com.tencent.wecar.skin.attr.DynamicAttr;
import com.tencent.wecar.skin.listener.IDynamicNewView;
import com.tencent.wecar.skin.listener.ISkinUpdate;
import com.tencent.wecar.skin.loader.SkinInflaterFactory;
import com.tencent.wecar.skin.loader.SkinManager;
import com.tencent.wecar.skin.utils.SkinLog;

import java.util.List;

/**
 * FragmentActivity form of SkinActivity: screens that use support fragments extend it to follow the skin.
 * !!! 需要在 onCtreate 之后，initView 之前做继承 IDynamicNewView 相关操作
 */
public class BaseFragmentActivity extends FragmentActivity implements IDynamicNewView, ISkinUpdate {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    private SkinInflaterFactory skinInflaterFactory;

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        // Null here means onCreate has not run yet, so views added before it are only logged and
        // dropped, never tracked for reskinning.
        if (skinInflaterFactory == null) {
            SkinLog.error(TAG, "be sure initview after Activity onCreate, or mSkinInflaterFactory hasn't inited!");
            return;
        }
        skinInflaterFactory.addDynamicView(view, pDAttrs);
    }

    @Override
    public void dynamicRemoveView(View view, List<Class> pViewAttrs) {
        // Same guard as dynamicAddView: removal before onCreate is a logged no-op.
        if (skinInflaterFactory == null) {
            SkinLog.error(TAG, "be sure initview after Activity onCreate, or mSkinInflaterFactory hasn't inited!");
            return;
        }
        skinInflaterFactory.removeDynamicView(view, pViewAttrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed once per instance; the factory must be set before any setContentView
        // inflation, so subclasses call super.onCreate first.
        if (skinInflaterFactory == null) {
            skinInflaterFactory = new SkinInflaterFactory();
            getLayoutInflater().setFactory(skinInflaterFactory);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach before cleaning the factory so no theme update reaches a factory whose tracked
        // views were already cleared.
        SkinManager.getInstance().detach(this);

        if (skinInflaterFactory != null){
            skinInflaterFactory.clean();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume, so a skin changed while this screen was in the background is
        // delivered on return.
        SkinManager.getInstance().attach(this);
    }

    @Override
    public void onThemeUpdate() {
        // A theme update arriving before onCreate is ignored rather than applied to nothing.
        if (skinInflaterFactory == null) {
            SkinLog.error(TAG, "be sure initview after Activity onCreate, or mSkinInflaterFactory hasn't inited!");
            return;
        }
        skinInflaterFactory.applySkin();
    }
}
