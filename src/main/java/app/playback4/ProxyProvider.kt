/*
 * Chooses one FeatureToggle when the object is first initialized. It takes the first
 * implementation registered through ServiceLoader, or otherwise a fallback that asks FeatureFlags.
 * getCustomizer then returns that same choice on every call.
 */
package app.playback4

import app.log.LogManager
import java.util.ServiceLoader

object ProxyProvider {
    private val fallback: FeatureToggle = object : FeatureToggle {
        override fun isEnabled(): Boolean = FeatureFlags.isFeatureEnabled(this)
    }

    /**
     * This must be declared after fallback because findCustomizer may return fallback. Swapping
     * the two declarations would make it read fallback before that field is set.
     */
    private val customizer: FeatureToggle = findCustomizer()

    // Uses the first customizer registered through ServiceLoader, otherwise the built-in fallback
    private fun findCustomizer(): FeatureToggle {
        val found = ServiceLoader.load(FeatureToggle::class.java).firstOrNull()
        return if (found != null) {
            LogManager.info("KpkCustomizer", "[findProxy] KpkCustomizer=$found")
            found
        } else fallback
    }

    fun getCustomizer(): FeatureToggle = customizer
}
