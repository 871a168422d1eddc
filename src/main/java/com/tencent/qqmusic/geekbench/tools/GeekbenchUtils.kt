/*
 * Collects device-probing helpers: a system property read through reflection, a CPU frequency
 * parsed from /proc/cpuinfo and a 64-bit ABI check, plus a shared, lazily created Gson and request
 * constants. Each probe catches its own failures and returns a default rather than throwing.
 */
package com.tencent.qqmusic.geekbench.tools

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader

object GeekbenchUtils {
    const val BASE_HOST = "report-api.example"
    const val BASE_PATH = "rpc_proxy/fcgi-bin/music_open_api.fcg"

    /**
     * Each flag is a distinct bit, so flags can be OR-ed together, e.g. CPU and MEM give 0x06.
     */
    const val OPEN_ALL_USERCASE = 0x01
    const val OPEN_CPU_USERCASE = 0x02
    const val OPEN_MEM_USERCASE = 0x04
    const val OPEN_WEBVIEW_USERCASE = 0x08
    const val OPEN_SCREEN_USERCASE = 0x10

    fun containsDigit(input: String): Boolean {
        var containsDigit = false
        for (k in 0 until input.length) {
            if (Character.isDigit(input[k])) {
                containsDigit = true
                break
            }
        }
        return containsDigit
    }

    /**
     * Calls the hidden SystemProperties.get; a null or empty value, or any exception, yields
     * "unknown".
     */
    @SuppressLint("PrivateApi")
    fun getSystemProperties(property: String): String {
        var value = "unknown"
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            val obj = method.invoke(clazz, property) as String?
            if (!TextUtils.isEmpty(obj)) {
                value = obj!!
            }
        } catch (e: java.lang.Exception) {
        }
        return value
    }


    /**
     * Takes the first BogoMIPS or CPU MHz line and scales its number by 1000, truncating, e.g.
     * 38.40 gives 38400; no match or a parse failure returns 0.
     */
    fun getCpuFrequency(): Int {
        var frequency = 0
        try {
            val process = Runtime.getRuntime().exec("cat /proc/cpuinfo")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if (line!!.contains("BogoMIPS") || line!!.contains("CPU MHz")) {
                    val parts = line!!.split(":")
                    if (parts.size > 1) {
                        val frequencyStr = parts[1].trim()
                        frequency = (frequencyStr.toDouble() * 1000).toInt()
                        break
                    }
                }
            }
            reader.close()
            process.destroy()
            return frequency
        } catch (e: Exception) {
            GeekbenchLog.e("CpuFrequency", e)
        }
        return frequency
    }

    val gson by lazy {
        Gson()
    }

    /**
     * True when any ABI name contains 64, such as arm64-v8a or x86_64.
     */
    fun support64(): Boolean {
        val abis = Build.SUPPORTED_ABIS
        if (abis == null || abis.isEmpty()) {
            return false
        }
        abis.forEach {
            if (it.contains("64")) {
                return true
            }
        }
        return false
    }
}
