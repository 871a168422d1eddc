package com.lordaren.fireeye.memory.bitmap.datainfo

/**
 * Size of the bitmap behind a drawable; type says where the view shows it (0 background, 1 src).
 */
class DrawableInfo(
    val width: Int,
    val height: Int,
    val type: Int,
    val allocatedByteSize: Int
) {
    companion object {
        const val TYPE_BACKGROUND = 0
        const val TYPE_SRC = 1
    }
}
