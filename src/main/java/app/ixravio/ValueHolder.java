/*
 * Puts a single value behind get and set so callers can choose how strongly it is held.
 * StrongHolder keeps a plain field and logs each set. ReferenceHolder stores the value in a
 * Reference built by its subclass's createReference, and SoftHolder makes that a SoftReference.
 */
package app.ixravio;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 数据存储容器抽象层
 */
public abstract class ValueHolder<T> {
    private static final String TAG = "o";

    public abstract T get();

    public abstract  void set(T t);

    /**
     * 简单内存负责
     */
    public static class StrongHolder<T> extends ValueHolder<T> {
        private T value;

        @Override
        public void set(T t) {
            Log.i(TAG, this + "setListener: " + t);
            value = t;
        }

        @Override
        public T get() {
            return value;
        }
    }

    /**
     * Reference容器基类，要求子类实现createReference生成最终的Reference类型容器
     */
    public static abstract class ReferenceHolder<T> extends ValueHolder<T> {
        private Reference<T> reference;

        @Override
        public T get() {
            // Returns null both before the first set and after the referent has been cleared, so
            // callers must handle null.
            return reference != null ? reference.get() : null;
        }

        @Override
        public void set(T t) {
            // Each set builds a new Reference and drops the old one.
            reference = createReference(t);
        }

        protected abstract Reference<T> createReference(T t);
    }

    /**
     * 软引用容器，内存不足时数据可被GC回收
     */
    public static class SoftHolder<T> extends ReferenceHolder<T> {
        @Override
        protected Reference<T> createReference(T t) {
            return new SoftReference<>(t);
        }
    }

}
