/*
 * Property delegate that runs block on the first read and caches the result; a null result isn't
 * cached, so block runs again on later reads.
 */
package app.http4

import kotlin.reflect.KProperty

class LazyValue<T>(block: () -> T) {
    private var value: Any? = null
    private val initializer: () -> T = block

    operator fun getValue(thisRef: Any?, kProperty: KProperty<*>): T {
        if (value == null) {
            value = initializer()
        }
        return value as T
    }
}
