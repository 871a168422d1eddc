package com.zenrevik.h5

/**
 * Loading state of the page, as the page script reports it.
 */
interface LoadObserver {
    fun showLoad(src: String)

    fun cancelLoad(src: String)

    fun onLoadError()
}
