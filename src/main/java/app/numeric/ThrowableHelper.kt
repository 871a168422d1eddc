/*
 * Lets subclasses replace how a suppressed exception is recorded and how a Random is made.
 * Throwable's public methods are searched once, when the nested cache is first used. If no
 * addSuppressed(Throwable) is found, the safe call makes addSuppressed do nothing.
 */
package app.numeric

import app.random2.ThreadLocalRandomProvider
import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random {
        return ThreadLocalRandomProvider()
    }

    private object ReflectionCache {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.find {
                // Matches only the overload that takes exactly one Throwable parameter.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
