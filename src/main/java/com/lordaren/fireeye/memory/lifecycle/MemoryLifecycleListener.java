/*
 * Memory-monitoring callback contract with ten methods. Six cover fragment creation, view creation
 * and destruction, resume, pause and destruction, each passed with its FragmentManager. Four cover
 * activity creation, resume, pause and destruction. Implementers must supply every method, because
 * none has a default.
 */
package com.lordaren.fireeye.memory.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 系统生命周期监听, 用于监听内存使用问题
 */
public interface MemoryLifecycleListener {
    void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState);

    void onFragmentResumed(FragmentManager fm, Fragment f);

    void onFragmentPaused(FragmentManager fm, Fragment f);

    void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState);

    void onFragmentViewDestroyed(FragmentManager fm, Fragment f);

    void onFragmentDestroyed(FragmentManager fm, Fragment f);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
