package cn.zenrevik.kwmusiccar.ui.base.fragment;

import android.view.MotionEvent;

/**
 * A page of the main container that may keep a touch for itself instead of letting the container
 * switch pages.
 */
public interface TouchInterceptFragment {
    /**
     * @return true when the page handles this event itself
     */
    boolean interceptTouch(MotionEvent ev);
}
