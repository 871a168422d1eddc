/*
 * Answers skin lookups keyed by an Int type and a checked flag: checked selects the dark variant
 * of a HolidaySkin value and false the light one. Each method first fetches the skin through
 * getSkin, which forwards to the wrapped provider. When no skin exists for that type, the method
 * returns null, or TRANSPARENT for the Int color. The rest of HolidaySkinProvider2 is delegated to
 * the same provider, which defaults to a new HolidaySkinProvider.
 */
package app.holiday

import android.graphics.Color

class HolidaySkinQueryImpl(private val holidaySkinProvider: HolidaySkinProvider2 = HolidaySkinProvider()
) : SkinValueProvider,
    HolidaySkinProvider2 by holidaySkinProvider {

    override fun getPauseBtn(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getPlayBtnDark()
        else
            return skin.getPlayBtn()
    }

    override fun getPlayBtn(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getPauseBtnDark()
        else
            return skin.getPauseBtn()
    }

    override fun getHomePageBg(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getPlayCtrlDarkBg()
        else
            return skin.getPlayCtrlBg()
    }

    override fun getPlayCtrlBg(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getHomePageDarkBg()
        else
            return skin.getHomePageBg()
    }

    override fun getElementColor(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getPlayingPageDarkBg()
        else
            return skin.getPlayingPageBg()
    }

    override fun getPlayingPageBg(type: Int, checked: Boolean): String? {
        val skin = getSkin(type) ?: return null
        if (checked)
            return skin.getPlayCtrlDarkFg()
        else
            return skin.getPlayCtrlFg()
    }

    // Parses the skin's element color; 0 when there is no skin or the color is missing or invalid
    override fun getScreenType(type: Int, checked: Boolean): Int {
        val skin = getSkin(type) ?: return Color.TRANSPARENT
        return kotlin.runCatching {
            // runCatching turns both a null color string and one that Color.parseColor rejects
            // into TRANSPARENT; for example, "#FF0000" parses to 0xFFFF0000.
            Color.parseColor(if (checked) skin.getElementDarkColor() else skin.getElementColor())
        }.getOrNull() ?: Color.TRANSPARENT
    }

    override fun getSkin(type: Int): HolidaySkin? =
        holidaySkinProvider.getSkin(type)
}
