/*
 * Receives fragment lifecycle and UI events, each with a no-op or fixed default so implementers
 * override only what they need. Only onBackPressed, onFragmentIntercept and onCreateFragmentView
 * return values. DEFAULT keeps every default.
 */
package app.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity

interface FragmentCallbacks {
    /**
     * Returns false no matter what handled says, so an override must forward handled itself to
     * keep an earlier result.
     */
    fun onBackPressed(fragment: Fragment, handled: Boolean): Boolean = false
    fun onFragmentVisible(fragment: Fragment, position: Int) {}
    fun onFragmentPaused(fragment: Fragment) {}
    fun onFragmentViewCreated(fragment: Fragment, view: View) {}
    fun onFragmentCreated(fragment: Fragment) {}

    fun <T> onFragmentItemSetup(fragment: Fragment, builder: TabEntity.Builder<T>) {}
    fun onFragmentResumed(fragment: Fragment) {}

    fun onFragmentIntercept(fragment: Fragment): Boolean = false

    fun onFragmentHidden(fragment: Fragment) {}
    fun onFragmentStarted(fragment: Fragment) {}
    fun onFragmentListBind(fragment: Fragment, recyclerView: RecyclerView?, position: Int) {}
    fun onFragmentResult(fragment: Fragment, code: Any?) {}
    fun onFragmentSaveState(fragment: Fragment, outState: Bundle?) {}

    fun onFragmentAttached(fragment: Fragment) {}

    fun onFragmentDetached(fragment: Fragment) {}
    /**
     * Inflates with a null parent, so the XML root's layout params are not resolved against any
     * container. This default ignores the container and tag arguments.
     */
    fun onCreateFragmentView(fragment: Fragment, inflater: LayoutInflater, layoutResId: Int, container: Boolean, tag: Int): View? {
        return inflater.inflate(layoutResId, null)
    }
    companion object {
        val DEFAULT: FragmentCallbacks = object : FragmentCallbacks {}
    }
}
