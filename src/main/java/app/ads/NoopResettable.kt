package app.ads

/**
 * No-op [AdListener]; every callback does nothing.
 */
class NoopResettable : AdListener {

    /**
     * Nothing to prepare, so start has no effect.
     */
    override fun start() {}
    /**
     * Nothing is held, so release can be called any number of times.
     */
    override fun release() {}

    companion object
}
