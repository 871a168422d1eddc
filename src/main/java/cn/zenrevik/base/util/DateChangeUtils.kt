/*
 * Keeps a main-thread list of listeners and, once the first is added, registers one
 * application-wide receiver for date and time change broadcasts that calls every listener on each
 * broadcast.
 */
package cn.zenrevik.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.zenrevik.application.App
import java.util.ArrayList

object DateChangeUtils {

    private val callbacks = ArrayList<Callback>()
    private var receiver: BroadcastReceiver? = null
    private fun registerReceiverIfNeeded() {
        MainThreadUtils.assertMainThread { "DateChangeUtils#registerReceiverIfNeeded must call in mainThread" }
        if (callbacks.size > 0 && receiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Indexes downward from the size read at entry, so listeners run newest first
                    // and one added during the loop is not called until the next broadcast.
                    for (i in callbacks.size - 1 downTo 0) {
                        callbacks[i].onDateChanged()

                    }
                }
            }

            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_DATE_CHANGED)
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            App.getApplication().registerReceiver(receiver, filter)
            DateChangeUtils.receiver = receiver
        }
    }

    fun addCallback(callback: Callback) {
        MainThreadUtils.runOnMainThread {
            // A listener already present, by equals, is not added twice.
            if (callbacks.contains(callback))
                return@runOnMainThread
            callbacks.add(callback)
            registerReceiverIfNeeded()
        }

    }

    interface Callback {
        fun onDateChanged()
    }
}
