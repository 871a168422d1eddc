package com.tencent.taes.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose callbacks default to nothing (errors are logged), so a caller overrides only what
 * it needs.
 */
public class SingleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("SingleObserver", "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
