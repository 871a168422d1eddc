package com.lordaren.fireeye.memory.bitmap.listener

import com.lordaren.fireeye.memory.bitmap.datainfo.BitmapInfo

interface IBitmapReporter {
    fun report(bitmapList: ArrayList<BitmapInfo>)
}
