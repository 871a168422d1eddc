/*
 * Renders its fields as name@chars_extra, builds that text on the first toString call and caches
 * it, and reset clears every field including the cache.
 */
package com.tencent.qapmsdk.common.util

import android.text.TextUtils

import java.lang.ref.WeakReference

class InspectUUID : i.b_2() {

    @JvmField
    var targetRef: WeakReference<Any>? = null
    @JvmField
    var chars: CharArray? = null
    @JvmField
    var name: String = ""
    @JvmField
    var extra: String = ""
    @JvmField
    var cachedString: String = ""

    override fun reset() {
        targetRef = null
        extra = ""
        chars = null
        name = ""
        cachedString = ""
    }

    override fun toString(): String {
        // An empty cache means not yet built. After the first build, changes to name, chars or
        // extra have no effect until reset. Example: name "Foo", chars "a1", extra "x" gives
        // "Foo@a1_x". With no extra, the "_" is left out.
        if (cachedString.isEmpty()) {
            val sb = StringBuilder(64)
            sb.append(name).append("@")
            if (chars != null) {
                sb.append(chars)
            }
            if (!TextUtils.isEmpty(extra)) {
                sb.append("_").append(extra)
            }
            cachedString = sb.toString()
        }
        return cachedString
    }
}
