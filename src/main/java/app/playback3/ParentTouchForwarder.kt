/*
 * Lets touches on a view's direct parent drive the view itself, with its hit zone stretched
 * vertically. A touch listener on the parent takes events inside the target's hit rect widened by
 * expandTouchArea pixels above and below. It rebuilds each such event with x shifted by the rect's
 * left edge and y fixed at the rect's vertical middle, then passes it to target.onTouchEvent.
 * During a forwarded press the grandparent is asked not to intercept touches. Once the target has
 * consumed an event, a later event outside the zone sends it a cancel.
 */
package app.playback3

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.log.LogManager

object ParentTouchForwarder {

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun attachParentTouch(target: View?) {
        // The default widens the zone by 200 pixels above and 200 pixels below the target.
        attachParentTouch(target = target, expandTouchArea = 200)
    }

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun attachParentTouch(target: View?, expandTouchArea: Int) {
        target ?: return
        // Nothing is attached if the target is null or its parent is not a ViewGroup.
        val viewParent: ViewGroup = target.parent as? ViewGroup ?: return
        val seekBarRect = Rect()
        var isHit = false //MotionEvent事件是否分发被消耗
        viewParent.setOnTouchListener { _, event ->
            if (seekBarRect.isEmpty) {
                // The hit rect is read on the first touch and then kept, so it reflects the
                // target's layout at that moment.
                target.getHitRect(seekBarRect)
            }
            LogManager.debug("UIUtil", "点击了parent")
            // For example, with top 100, bottom 140 and expandTouchArea 200, any y from -100 to
            // 340 hits. x is not widened and must lie within left and right.
            val handled = if (event.y >= seekBarRect.top - expandTouchArea &&
                event.y <= seekBarRect.bottom + expandTouchArea &&
                event.x >= seekBarRect.left &&
                event.x <= seekBarRect.right
            ) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    viewParent.requestFocus()
                    // This keeps a scrolling ancestor from taking over the gesture while it is
                    // forwarded. UP or CANCEL gives interception back.
                    viewParent.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    viewParent.parent.requestDisallowInterceptTouchEvent(false)
                }
                // For example, left 20 and event.x 80 give x 60, and top 100 with height 40 give y
                // 120.
                val newEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action,
                    event.x - seekBarRect.left, seekBarRect.top + seekBarRect.height() / 2.0f, event.metaState)
                val isConsumed = target.onTouchEvent(newEvent)
                LogManager.debug("UIUtil", "命中了，处理结果：$isConsumed")
                newEvent.recycle()

                if (isConsumed) {
                    // Remembered so that a later touch outside the zone can cancel the target's
                    // gesture.
                    isHit = isConsumed
                }
                isConsumed
            } else {
                if (isHit) {
                    // The cancel lets the target end its press; the parent still reports the miss
                    // as not handled.
                    val newEvent = MotionEvent.obtain(event.downTime, event.eventTime, MotionEvent.ACTION_CANCEL,
                        event.x - seekBarRect.left, seekBarRect.top + seekBarRect.height() / 2.0f, event.metaState)
                    val isConsumed =target.onTouchEvent(newEvent)
                    LogManager.debug("UIUtil", "非命中-发送cancel，处理结果：$isConsumed")
                    newEvent.recycle()
                }
                false
            }
            handled
        }
    }
}
