package app.ui.facade

import java.util.ServiceLoader

/**
 * The implementation is resolved once, when this object is first accessed.
 */
object UiBridge {
    // Falls back to the interface's default behaviour when no implementation is registered.
    @JvmField
    val impl: AppShell = ServiceLoader.load(AppShell::class.java)
        .firstOrNull()
        ?: object : AppShell {}
}
