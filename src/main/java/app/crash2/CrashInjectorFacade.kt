/*
 * Static entry point that creates a CrashHandlerInjector and runs its install.
 */
package app.crash2

class CrashInjectorFacade {
    companion object {
        @JvmStatic
        fun install(): Boolean =
            CrashHandlerInjector().install()
    }
}
