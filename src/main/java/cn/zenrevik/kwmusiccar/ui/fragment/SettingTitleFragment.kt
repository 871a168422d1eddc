/*
 * Base for settings pages that share a title-bar layout. It registers the bar as the content
 * layout, writes the subclass's title string into tv_title, and recolors the root view from the
 * active skin whenever updateLoginState is called.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import app.skin.SkinManager

open class SettingTitleFragment() : BaseKuwoFragment() {
    init {
        setContentLayoutRes(R.layout.setting_title_bar_layout)
    }
    override fun updateLoginState(login: Boolean) {
        // true picks kw_B100 and false picks kw_B1; both are read through SkinManager, so they
        // follow the current skin. The base update runs after the color is set.
        if (login) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_B100),rootView)
        }else{
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_B1), rootView)
        }
        super.updateLoginState(login)
    }

    @StringRes
    open fun getTitleRes(): Int? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitleRes()?.let { titleRes ->
            val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
            tvTitle?.setText(titleRes)
        }
    }
}
