/*
 * Draws a two-state switch itself on top of the CompoundButton drawing: a track, then a square
 * icon pushed to the left or right edge. The track is selectedDrawable when selected; otherwise it
 * is a black or white track chosen from the skin's deep mode. Size and spacing come from
 * ImageSwitch attributes read once in init. The state follows isSelected rather than the checked
 * state. updateTheme must be called after a skin change, because the unselected track is chosen
 * only there and in init.
 */
package cn.zenrevik.base.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import cn.zenrevik.kwmusiccar.R
import app.skin.SkinManager

class ImageSwitch(context: Context, attrs: AttributeSet) : CompoundButton(context, attrs) {
    private val TAG = "ImageSwitch"

    private val iconDrawable: Drawable? = context.getDrawable(R.drawable.kwtheme_switch_icon)
    private val selectedDrawable: Drawable? = context.getDrawable(R.drawable.kwtheme_switch_selected)
    private var themeDrawable: Drawable? = context.getDrawable(R.drawable.kwtheme_switch_black)

    private var iconSize = 0
    private var width = 0
    private var height = 0
    private var iconPadding = 0


    init {
        themeDrawable = if (SkinManager.getInstance().isDeepMode) {
            context.getDrawable(R.drawable.kwtheme_switch_black)
        } else {
            context.getDrawable(R.drawable.kwtheme_switch_white)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageSwitch)
        iconSize = typedArray.getDimensionPixelSize(1, 0)
        width = typedArray.getDimensionPixelSize(3, 0)
        height = typedArray.getDimensionPixelSize(2, 0)
        iconPadding = typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
    }

    fun updateTheme() {
        themeDrawable = if (SkinManager.getInstance().isDeepMode) {
            context.getDrawable(R.drawable.kwtheme_switch_black)
        } else {
            context.getDrawable(R.drawable.kwtheme_switch_white)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super<CompoundButton>.onDraw(canvas)
        val themeRes = if (isSelected) {
            selectedDrawable
        } else {
            themeDrawable
        }
        themeRes?.setBounds(0, 0, width, height)
        themeRes?.draw(canvas)
        // Centres the icon vertically: with height 40 and iconSize 24, the icon's top is at 8.
        val padding = (height - iconSize) / 2
        // When selected, the icon sits iconPadding from the right edge; otherwise it sits
        // iconPadding from the left edge.
        val iconLeft = if (isSelected) {
            width - iconSize - iconPadding
        } else {
            iconPadding
        }
        iconDrawable?.setBounds(iconLeft, padding, iconLeft + iconSize, padding + iconSize)
        iconDrawable?.draw(canvas)
    }
}
