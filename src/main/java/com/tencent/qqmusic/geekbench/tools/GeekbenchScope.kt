/*
 * Provides a process-wide coroutine scope whose launchIO and launchUI start coroutines on the IO
 * dispatcher or on the main thread, with uncaught exceptions logged instead of rethrown.
 */
package com.tencent.qqmusic.geekbench.tools

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object GeekbenchScope : CoroutineScope {

    private val exceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                GeekbenchLog.e("launchIO", exception)
            }
        }

    private val IOScope = this + Dispatchers.IO + exceptionHandler

    /**
     * Main.immediate runs the block at once when the caller is already on the main thread.
     */
    private val MainScope = this + Dispatchers.Main.immediate + exceptionHandler

    /**
     * The getter builds a new SupervisorJob on each access; IOScope and MainScope each read it
     * once at init, so they hold separate jobs and a failed child cancels no sibling.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    fun ioScope(): CoroutineScope = IOScope

    fun launchIO(
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return IOScope.launch {
            block.invoke(this)
        }
    }

    fun launchUI(
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return MainScope.launch {
            block.invoke(this)
        }
    }
}
