package com.lordaren.fireeye.lib.base.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.os.Build
import com.lordaren.fireeye.lib.base.FireEyeLog

/***
 *
 *   通用 safe 函数们
 *
 * */

// 默认 tag
const val DEFAULT_TAG = "FireEye.Safe"

// activity management API
@SuppressLint("NewApi")
fun ActivityManager.RecentTaskInfo.contentToString(): String {
    // API 29 and up gives a readable toString; older levels build the string from the fields.
    return if (Build.VERSION.SDK_INT >= 29) {
        toString()
    } else {
        try {
            "RecentTaskInfo{id=$id persistentId=$persistentId baseIntent=$baseIntent baseActivity=$baseActivity topActivity=$topActivity origActivity=$origActivity numActivities=$numActivities}"
        } catch (e: Throwable) {
            // Some fields may be missing on older levels, so any failure falls back to the plain
            // toString.
            toString()
        }
    }
}


// ----------------------------------

/**
 * safe apply
 * @param tag: 指定的 tag
 * @param withThrowable：是否前期需要打印 throwable， true 打印，false 不打印
 * @param msg：前期抛出 throwable 时附加的信息
 * @param unsafe: 不安全代码块
 */
inline fun <T> T.safeApply(tag: String = DEFAULT_TAG, withThrowable: Boolean = true, msg: String ="", unsafe: T.() -> Unit): T {
    // Always returns the receiver, even when the block throws partway.
    return apply {
        try {
            unsafe.invoke(this)
        }catch (t: Throwable) {
            if (withThrowable) {
                FireEyeLog.printErrStackTrace(tag, t, msg)
            }
        }
    }
}

/**
 * 安全包装函数
 *
 * @param T 泛型类型：入参
 * @param R 泛型类型：出参
 * @param unsafe 不安全代码块
 * @param success 成功闭包
 * @param failed 失败闭包
 */
inline fun <T, R> T.safeLet(unsafe: T.() -> R, success: (R) -> Unit = {}, failed: (Throwable) -> Unit = { }) {
    try {
        // A throw from success is also caught and passed to failed.
        success.invoke(unsafe.invoke(this))
    } catch (throwable: Throwable) {
        failed.invoke(throwable)
    }
}

/**
 * 安全包装函数
 *
 * @param T 泛型类型：入参
 * @param R 泛型类型：出参
 * @param unsafe 不安全代码块
 */
inline fun <T, R> T.safeLetOrNull(tag: String = DEFAULT_TAG, withThrowable: Boolean = true, msg: String ="", unsafe: T.() -> R?): R? {
    return try {
        unsafe.invoke(this)
    } catch (t: Throwable) {
        if (withThrowable) {
            FireEyeLog.printErrStackTrace(tag, t, msg)
        }
        // Null here cannot be told apart from the block returning null.
        null
    }
}

/**
 * 安全包装函数
 *
 * @param T 泛型类型：入参
 * @param R 泛型类型：出参
 * @param unsafe 不安全代码块
 */
inline fun <T, R> T.safeLet(tag: String = DEFAULT_TAG, withThrowable: Boolean = true, msg: String ="", default: R, unsafe: T.() -> R): R {
    return try {
        unsafe.invoke(this)
    } catch (t: Throwable) {
        if (withThrowable) {
            FireEyeLog.printErrStackTrace(tag, t, msg)
        }
        // Any Throwable, including Errors, is swallowed and replaced by default.
        default
    }
}
