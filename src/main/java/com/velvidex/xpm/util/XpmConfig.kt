/*
 * Exposes a read-only flag, false by default, that XpmUtil checks before copying raw frame times
 * into a report.
 */
package com.velvidex.xpm.util

object XpmConfig {

    val isEnabled
        get() = enabled

    private var enabled = false
}
