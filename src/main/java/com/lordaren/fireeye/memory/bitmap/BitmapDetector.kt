/*
 * Collects drawables that the injected checker flags while a view tree is walked, and hands them
 * to a reporter when the walk ends. For each visited view, its background and, if it is an
 * ImageView, its drawable are passed to every registered size provider. Each DrawableInfo that
 * comes back is kept only if the checker accepts it and it has not been collected before. Callers
 * must run beforeDetect, then detect for each view, then endDetect, because the list is cleared at
 * the start of a pass and reported at its end.
 */
package com.lordaren.fireeye.memory.bitmap

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.lordaren.fireeye.memory.bitmap.checker.IBitmapChecker
import com.lordaren.fireeye.memory.bitmap.datainfo.BitmapInfo
import com.lordaren.fireeye.memory.bitmap.datainfo.DrawableInfo
import com.lordaren.fireeye.memory.bitmap.listener.IBitmapReporter
import com.lordaren.fireeye.memory.bitmap.provider.AbstractDrawableSizeProvider
import com.lordaren.fireeye.memory.bitmap.provider.BitmapDrawableSizeProvider
import com.lordaren.fireeye.memory.bitmap.provider.RootDrawableSizeProvider
import com.lordaren.fireeye.memory.bitmap.provider.StateListDrawableSizeProvider
import com.lordaren.fireeye.memory.util.ClassUtil
import com.lordaren.fireeye.memory.viewdetect.IDetector

internal class BitmapDetector(
    private val bitmapSizeChecker: IBitmapChecker,
    private val reporter: IBitmapReporter?
) :
    IDetector {
    /**
     * Providers are keyed by their type(). The first provider registered for a type wins, and
     * later ones with the same type are ignored.
     */
    private val viewCheckers = hashMapOf<String, AbstractDrawableSizeProvider>()

    /**
     * Holds the hash codes of every BitmapInfo ever collected. Unlike bitmapInfoList, beforeDetect
     * does not clear it, so an entry collected in an earlier pass is not collected again.
     */
    private val reportedList = arrayListOf<Int>()
    private val bitmapInfoList = arrayListOf<BitmapInfo>()

    /**
     * The built-in providers are registered first, so a provider added later through
     * addDrawableSizeProvider with the same type as one of them is dropped.
     */
    init {
        addDrawableSizeProvider(BitmapDrawableSizeProvider())
        addDrawableSizeProvider(StateListDrawableSizeProvider())
        addDrawableSizeProvider(RootDrawableSizeProvider())
    }

    /**
     * 将bitmap信息添加到内存缓存器中
     */
    private fun addToBitmapList(
        pageName: String,
        viewChain: String,
        view: View,
        info: DrawableInfo?
    ) {
        // A null result from a provider means there is nothing to collect for that drawable.
        if (info == null) return
        val isValid = bitmapSizeChecker.check(view, info)
        if (isValid) {
            val data = BitmapInfo(
                pageName,
                ClassUtil.generateReportViewId(view),
                viewChain,
                view.width,
                view.height,
                info.width,
                info.height,
                info.type,
                info.allocatedByteSize,
                System.currentTimeMillis()
            )
            // 已上报过或已在列表中的bitmap不重复加入
            if (!reportedList.contains(data.hashCode()) && !bitmapInfoList.contains(data)) {
                bitmapInfoList.add(data)
                reportedList.add(data.hashCode())
            }
        }
    }

    fun addDrawableSizeProvider(drawableSizeChecker: AbstractDrawableSizeProvider) {
        if (viewCheckers.containsKey(drawableSizeChecker.type())) return
        this.viewCheckers[drawableSizeChecker.type()] = drawableSizeChecker
    }

    override fun detect(pageName: String, viewChain: String, view: View) {
        val background: Drawable? = view.background
        val src: Drawable? = (view as? ImageView)?.drawable

        // Every provider sees both the background and the src drawable, so one view can yield up
        // to two entries per provider in a single pass.
        viewCheckers.values.forEach {
            addToBitmapList(pageName, viewChain, view, it.checkBackground(background))
            addToBitmapList(pageName, viewChain, view, it.checkSrc(src))
        }
    }

    /**
     * 检测完毕后，通过回调告知使用方
     */
    override fun endDetect() {
        // An empty pass sends no report.
        if (bitmapInfoList.size > 0) {
            reporter?.report(bitmapInfoList)
        }
    }

    override fun beforeDetect() {
        bitmapInfoList.clear()
    }
}
