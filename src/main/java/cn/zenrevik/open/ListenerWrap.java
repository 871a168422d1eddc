/*
 * Holds a listener behind one get/set API so a caller can choose how strongly it is kept.
 * StrongReferenceListenerWrap keeps a plain field; ReferenceListenerWrap stores a Reference built
 * by getReference, and SoftReferenceListenerWrap builds a SoftReference, so the listener may be
 * cleared under memory pressure and getListener then returns null.
 */
package cn.zenrevik.open;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class ListenerWrap<T> {

    private static final String TAG = "ListenerWrap";

    public abstract T getListener();

    public abstract void setListener(T listener);

    /**
     * 强引用封装
     */
    public static class StrongReferenceListenerWrap<T> extends ListenerWrap<T> {
        private T listener;

        @Override
        public T getListener() {
            return listener;
        }

        @Override
        public void setListener(T listener) {
            // Logs each assignment, including null, with this wrapper's identity.
            Log.i(TAG, this + "setListener: " + listener);
            this.listener = listener;
        }
    }

    /**
     * 封装引用
     */
    public static abstract class ReferenceListenerWrap<T> extends ListenerWrap<T> {
        private Reference<T> listenerReference;

        protected abstract Reference<T> getReference(T listener);

        @Override
        public T getListener() {
            // Null before any setListener, and null once the referent has been cleared.
            if (listenerReference != null)
                return listenerReference.get();
            else
                return null;
        }

        @Override
        public void setListener(T listener) {
            listenerReference = getReference(listener);
        }
    }

    /**
     * 软引用封装
     */
    public static class SoftReferenceListenerWrap<T> extends ReferenceListenerWrap<T> {
        @Override
        protected Reference<T> getReference(T listener) {
            return new SoftReference<T>(listener);
        }
    }
}
