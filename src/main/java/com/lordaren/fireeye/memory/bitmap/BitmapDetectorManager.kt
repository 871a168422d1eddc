/*
 * Wires two BitmapDetector instances into RootViewDetect, one using ExceedBitmapChecker and one
 * using InvisibleBitmapChecker, and turns what they find into JSON issues. Each detector has its
 * own reporter. It builds an object with a type field, the first non-empty page name and a
 * bitmapList array with one entry per BitmapInfo. It then hands an Issue to
 * MemoryManager.memoryPlugin when one is set. Extra size providers go to both detectors, so both
 * inspect the same drawable kinds.
 */
package com.lordaren.fireeye.memory.bitmap

import android.text.TextUtils

import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.bitmap.checker.ExceedBitmapChecker
import com.lordaren.fireeye.memory.bitmap.checker.InvisibleBitmapChecker
import com.lordaren.fireeye.memory.bitmap.datainfo.BitmapInfo
import com.lordaren.fireeye.memory.bitmap.listener.IBitmapReporter
import com.lordaren.fireeye.memory.bitmap.provider.AbstractDrawableSizeProvider
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.viewdetect.RootViewDetect

import org.json.JSONArray
import org.json.JSONObject

internal object BitmapDetectorManager {
    private const val TAG = "BitmapDetectorManager"

    private const val TYPE_EXCEED_BITMAP = "exceed"
    private const val TYPE_INVISIBLE_BITMAP = "invisible"

    private const val SHOW_TYPE_BACKGROUND = "background"
    private const val SHOW_TYPE_SRC = "src"
    private const val SHOW_TYPE_UNKNOWN = "unknown"

    private const val KEY_TYPE = "type"
    private const val KEY_PAGE_NAME = "pageName"
    private const val KEY_BITMAP_LIST = "bitmapList"

    private const val KEY_VIEW_ID = "viewId"
    private const val KEY_VIEW_CHAIN = "viewChain"
    private const val KEY_VIEW_WIDTH = "viewWidth"
    private const val KEY_VIEW_HEIGHT = "viewHeight"
    private const val KEY_BITMAP_WIDTH = "bitmapWidth"
    private const val KEY_BITMAP_HEIGHT = "bitmapHeight"
    private const val KEY_BITMAP_SIZE = "size"

    private const val KEY_SHOW_TYPE = "showType"

    /**
     * Receives the list from the exceed detector's endDetect, which is that detector's own
     * bitmapInfoList; the whole list is read into JSON before this call returns.
     */
    private val exceedBitmapReporter = object : IBitmapReporter {
        override fun report(bitmapList: ArrayList<BitmapInfo>) {
            MLog.i(TAG, "[onBitmapExceed]:exceedBitmapInfo:$bitmapList")

            val json = JSONObject()
            json.put(KEY_TYPE, TYPE_EXCEED_BITMAP)
            val bitmapArray = JSONArray()
            bitmapList.forEach {
                // pageName is taken from the first entry with a non-empty name. Later names are
                // ignored, and the key is left out if every name is empty.
                if (!TextUtils.isEmpty(it.pageName) && !json.has(KEY_PAGE_NAME)) {
                    json.put(KEY_PAGE_NAME, it.pageName)
                }
                val bitmap = JSONObject()
                bitmap.put(KEY_VIEW_ID, it.viewId)
                bitmap.put(KEY_VIEW_CHAIN, it.viewChain)
                bitmap.put(KEY_VIEW_WIDTH, it.viewWidth)
                bitmap.put(KEY_VIEW_HEIGHT, it.viewHeight)
                bitmap.put(KEY_BITMAP_WIDTH, it.bitmapWidth)
                bitmap.put(KEY_BITMAP_HEIGHT, it.bitmapHeight)
                bitmap.put(KEY_BITMAP_SIZE, it.allocatedByteSize)
                // showType 0 maps to background and 1 maps to src; any other value becomes
                // unknown. For example, an entry with showType 1 is written as showType: src.
                bitmap.put(
                    KEY_SHOW_TYPE, when (it.showType) {
                        0 -> SHOW_TYPE_BACKGROUND
                        1 -> SHOW_TYPE_SRC
                        else -> SHOW_TYPE_UNKNOWN
                    }
                )
                bitmapArray.put(bitmap)
            }
            json.put(KEY_BITMAP_LIST, bitmapArray)
            MLog.i(TAG, "[onBitmapExceed]:reportJson:$json")
            val issue =
                Issue(
                    "18",
                    "bitmap",
                    json,
                    null
                )
            // With no memoryPlugin set, the issue is built and then dropped.
            MemoryManager.memoryPlugin?.reportIssue(issue)
        }
    }

    /**
     * Builds the same layout as the exceed reporter except that type is invisible, so both kinds
     * of finding share one issue category and are told apart only by the type field.
     */
    private val invisibleBitmapReporter = object : IBitmapReporter {
        override fun report(bitmapList: ArrayList<BitmapInfo>) {
            MLog.i(TAG, "[onInvisibleBitmap]:invisibleBitmapInfo:$bitmapList")

            val json = JSONObject()
            json.put(KEY_TYPE, TYPE_INVISIBLE_BITMAP)
            val bitmapArray = JSONArray()

            bitmapList.forEach {
                if (!TextUtils.isEmpty(it.pageName) && !json.has(KEY_PAGE_NAME)) {
                    json.put(KEY_PAGE_NAME, it.pageName)
                }
                val bitmap = JSONObject()
                bitmap.put(KEY_VIEW_ID, it.viewId)
                bitmap.put(KEY_VIEW_CHAIN, it.viewChain)
                bitmap.put(KEY_VIEW_WIDTH, it.viewWidth)
                bitmap.put(KEY_VIEW_HEIGHT, it.viewHeight)
                bitmap.put(KEY_BITMAP_WIDTH, it.bitmapWidth)
                bitmap.put(KEY_BITMAP_HEIGHT, it.bitmapHeight)
                bitmap.put(KEY_BITMAP_SIZE, it.allocatedByteSize)
                bitmap.put(
                    KEY_SHOW_TYPE, when (it.showType) {
                        0 -> SHOW_TYPE_BACKGROUND
                        1 -> SHOW_TYPE_SRC
                        else -> SHOW_TYPE_UNKNOWN
                    }
                )
                bitmapArray.put(bitmap)
            }
            json.put(KEY_BITMAP_LIST, bitmapArray)
            MLog.i(TAG, "[onInvisibleBitmap]:reportJson:$json")
            val issue =
                Issue(
                    "18",
                    "bitmap",
                    json,
                    null
                )
            MemoryManager.memoryPlugin?.reportIssue(issue)
        }
    }

    /**
     * Each detector keeps its own providers and its own dedup history, and both live as long as
     * this object.
     */
    private var exceedBitmapDetector =
        BitmapDetector(ExceedBitmapChecker(), exceedBitmapReporter)
    private var invisibleBitmapDetector =
        BitmapDetector(InvisibleBitmapChecker(), invisibleBitmapReporter)

    /**
     * The provider is offered to both detectors. Each one ignores it if it already has a provider
     * of the same type, including any built-in provider of that type.
     */
    @JvmStatic
    fun addDrawableSizeProvider(drawableSizeChecker: AbstractDrawableSizeProvider) {
        exceedBitmapDetector.addDrawableSizeProvider(drawableSizeChecker)
        invisibleBitmapDetector.addDrawableSizeProvider(drawableSizeChecker)
    }

    @JvmStatic
    internal fun start() {
        // start calls stop first, so a restart removes both detectors before adding them again.
        stop()

        MLog.i(TAG, "start exceed bitmap and invisible bitmap monitor.")

        RootViewDetect.registerDetector(exceedBitmapDetector)
        RootViewDetect.registerDetector(invisibleBitmapDetector)
    }

    /**
     * Only unregisters the detectors and leaves their collected state alone, so the dedup history
     * of hash codes carries over across a stop and a later start.
     */
    @JvmStatic
    internal fun stop() {
        RootViewDetect.unregisterDetector(exceedBitmapDetector)
        RootViewDetect.unregisterDetector(invisibleBitmapDetector)
    }
}
