package com.lordaren.fireeye.memory.bitmap.datainfo

/**
 * A bitmap found too big or invisible, with its view and page. Two records of the same view and
 * bitmap are equal whatever their time.
 */
class BitmapInfo(
    val pageName: String,
    val viewId: String,
    val viewChain: String,
    val viewWidth: Int,
    val viewHeight: Int,
    val bitmapWidth: Int,
    val bitmapHeight: Int,
    val showType: Int,
    val allocatedByteSize: Int,
    val time: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapInfo) return false
        return pageName == other.pageName && viewId == other.viewId && viewChain == other.viewChain &&
                viewWidth == other.viewWidth && viewHeight == other.viewHeight &&
                bitmapWidth == other.bitmapWidth && bitmapHeight == other.bitmapHeight &&
                showType == other.showType && allocatedByteSize == other.allocatedByteSize
    }

    override fun hashCode(): Int {
        var result = pageName.hashCode()
        result = 31 * result + viewId.hashCode()
        result = 31 * result + viewChain.hashCode()
        result = 31 * result + viewWidth
        result = 31 * result + viewHeight
        result = 31 * result + bitmapWidth
        result = 31 * result + bitmapHeight
        result = 31 * result + showType
        result = 31 * result + allocatedByteSize
        return result
    }

    override fun toString(): String {
        return "BitmapInfo(pageName=$pageName, viewId=$viewId, view=${viewWidth}x$viewHeight, " +
                "bitmap=${bitmapWidth}x$bitmapHeight, showType=$showType, size=$allocatedByteSize)"
    }
}
