/*
 * Lazily builds one instance per Singleton object using double-checked locking on a volatile
 * field. Only the first successful call's parameter is used; later parameters are ignored.
 */
package com.tencent.tai.pal.platform.adapter.utils;

/**
 * 单例模板类
 *
 * @param <T> 单例的类对象
 * @param <P> 构造参数
 */
public abstract class Singleton<T, P> {
    private volatile T mInstance;

    protected abstract T create(P para);

    public final T get(P para) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create(para);
                }
            }
        }
        return mInstance;
    }
}
