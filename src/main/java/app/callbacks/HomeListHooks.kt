/*
 * Supplies settings and factories for the home list screen and for the app-exit confirmation.
 * showExitDialog reads its strings from the application instance and hands button clicks to a
 * private handler that only dismisses the dialog. The factory methods return null by default, and
 * the span and column counts are both fixed at 4. getDEFAULT returns one shared instance that
 * keeps all defaults.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.KeyboardUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog
import app.imageloader.skin.Cell
import app.image.CornerTransform

interface HomeListHooks {

    companion object {
        private val defaultHooks: HomeListHooks = object : HomeListHooks {}

        fun getDEFAULT(): HomeListHooks = defaultHooks
    }

    fun getSpanCount(): Int = 4
    /**
     * Shows nothing when activity is null. The strings come from KwApp rather than from the
     * activity.
     */
    fun showExitDialog(activity: Activity?) {
        activity ?: return
        val context = KwApp.getInstance()
        val title = context.getString(R.string.exit_app)
        DialogUtils.showConfirmDialog(
            activity,
            title,
            context.getString(R.string.exit_app_tips),
            context.getString(R.string.dialog_ok)
        ) { dialog, which ->
            onExitDialogClick(dialog, which)
        }
    }

    fun getColumnCount(): Int = 4
    /**
     * The default returns whether the soft keyboard is shown for activity.
     */
    fun isCompatible(activity: Activity?): Boolean = KeyboardUtils.isKeyboardShown(activity)
    fun createCell(radius: Int): Cell = CornerTransform(radius)
    fun createDialog(context: Context, tag: String?): ShowableDialog? = null

    fun onViewAttached(view: View?) {}
    fun createLayoutManager(context: Context?, column: Int): RecyclerView.LayoutManager? = null
    fun createItemDecoration(padding: Int, horizontal: Boolean): RecyclerView.ItemDecoration? = null
    fun createRequestOptions(context: Context, size: Int): KwRequestOptions? = null

    /**
     * Private interface members must have a body. This one closes the dialog whichever button was
     * pressed.
     */
    private fun onExitDialogClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
