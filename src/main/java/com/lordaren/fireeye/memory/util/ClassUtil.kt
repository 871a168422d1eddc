package com.lordaren.fireeye.memory.util

import android.content.res.Resources
import android.view.View

/**
 * Names of pages and views as the reports show them.
 */
class ClassUtil {
    companion object {
        /**
         * The simple class name of obj, with the child index appended when given ("TextView[2]").
         */
        fun getClassName(obj: Any?, index: Int?): String {
            val name = obj?.javaClass?.simpleName ?: "null"
            return if (index == null) name else "$name[$index]"
        }

        /**
         * The view's resource entry name ("id/title"), else its id number, else "NO_ID".
         */
        fun generateReportViewId(view: View): String {
            val id = view.id
            if (id == View.NO_ID) {
                return "NO_ID"
            }
            return try {
                "id/" + view.resources.getResourceEntryName(id)
            } catch (e: Resources.NotFoundException) {
                "0x" + Integer.toHexString(id)
            }
        }
    }
}
