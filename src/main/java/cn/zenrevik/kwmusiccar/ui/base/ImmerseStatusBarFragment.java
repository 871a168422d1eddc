package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.LoadCallback;
import app.presenter.WeakViewPresenter;

import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;

/**
 * 详情页基类：内容布局在沉浸式状态栏之下，视图建好后绑定 presenter
 */
public abstract class ImmerseStatusBarFragment<V extends LoadCallback, T extends WeakViewPresenter<V>> extends BaseMvpFragment<V, T> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            ImmerseStatusBarUtils.applyTopMargin((ViewGroup) view);
        }
        attachPresenter(savedInstanceState);
    }

    /**
     * Runs once the view exists; subclasses attach themselves to the presenter here. BaseMvpFragment
     * clears the view again in onDestroyView.
     */
    protected void attachPresenter(Bundle savedInstanceState) {
    }
}
