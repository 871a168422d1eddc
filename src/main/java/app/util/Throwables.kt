package app.util

import platform.ThrowableSuppressor

fun Throwable.addSuppressedException(exception: Throwable) {
    // Adding a throwable to itself is skipped rather than passed on.
    if (this !== exception) {
        ThrowableSuppressor.addSuppressed(this, exception)
    }
}
