/*
 * Holds the attached view only weakly, so getView returns null after clearView or once the view
 * has been collected. attachView replaces any earlier view, and onDestroy is an empty hook.
 */
package app.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.callback2.LoadCallback;

public class WeakViewPresenter<I extends LoadCallback> {
    protected Reference<I> viewRef;

    public void clearView() {
        if (viewRef != null) {
            viewRef.clear();
            this.viewRef = null;
        }
    }

    public I getView() {
        if (viewRef != null) {
            return viewRef.get();
        } else {
            return null;
        }
    }

    public void attachView(I view) {
        viewRef = new WeakReference<>(view);
    }

    public void onDestroy() {
    }

}
