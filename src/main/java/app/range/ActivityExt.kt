/*
 * Context and Activity helpers for finding suffixed resources and copying intent data.
 */
package app.range

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.log.LogUtil

/**
 * Looks up the sibling name entry_suffix of the same resource type in this package. For example,
 * drawable icon with suffix dark finds drawable icon_dark. The result is 0 when that name is
 * absent or when id is unknown.
 */
fun Context.getResourceIdWithSuffix(id: Int, suffix: String): Int {
    return try {
        val targetName = resources.getResourceEntryName(id) + "_" + suffix
        val targetType = resources.getResourceTypeName(id)
        val targetResId = resources.getIdentifier(targetName, targetType, packageName)
        targetResId
    } catch (e: Exception) {
        LogUtil.logError("ActivityExt", "getTargetResId error e = ${e.message}")
        0
    }
}

/**
 * Copies only data, action and extras. The extras merge into targetIntent and overwrite equal
 * keys, and a null intent leaves the target untouched.
 */
fun Activity.copyIntentData(targetIntent: Intent) {
    val sourceIntent = intent ?: return
    targetIntent.data = sourceIntent.data
    targetIntent.action = sourceIntent.action
    sourceIntent.extras?.let { targetIntent.putExtras(it) }
}
