/*
 * Attaches a suppressed exception to a throwable, skipping self-suppression.
 */
package app.util

import app.numeric.ThrowableHelper

fun Throwable.addSuppressedException(exception: Throwable) {
    if (this !== exception) {
        ThrowableHelper().addSuppressed(this, exception)
    }
}
