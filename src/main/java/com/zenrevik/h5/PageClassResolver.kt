package com.zenrevik.h5

import android.app.Activity
import com.zenrevik.h5.ui.WebPayActivity

/**
 * The activity class that opens further H5 pages for a page or window: a page activity opens
 * them in another of its own kind, other windows in the pay page that is showing, else in the
 * H5 pay page.
 */
object PageClassResolver {
    @JvmStatic
    fun resolve(owner: Any?): Class<*>? {
        if (owner is Activity) {
            return owner.javaClass
        }
        return WebPayActivity.getActivity()?.javaClass ?: WebPayActivity::class.java
    }
}
