/*
 * Wraps a dialog button click. The default only runs superAction, so an override can replace that
 * action or run code around it.
 */
package app.callbacks

import android.content.DialogInterface

interface DialogCallbacks {
    fun onDialogClick(dialog: DialogInterface, which: Int, superAction: () -> Unit) {
        superAction()
    }

    companion object {
        val DEFAULT: DialogCallbacks = object : DialogCallbacks {}
    }
}
