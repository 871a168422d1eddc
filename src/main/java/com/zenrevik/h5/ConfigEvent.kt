package com.zenrevik.h5

/**
 * What the script bridge asks of the page hosting it.
 */
interface ConfigEvent {
    fun toggleFullScreen(fullScreen: Boolean)

    fun getHostWebView(): KwWebView?

    fun openUrl(url: String?, title: String?, showQuestion: Boolean)

    fun getPageClass(): Class<*>?
}
