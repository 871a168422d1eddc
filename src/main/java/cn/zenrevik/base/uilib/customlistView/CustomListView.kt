/*
 * A vertical number picker. It shows the integers minValue..maxValue in a RecyclerView and, after
 * each scroll, snaps the row under the list's midline to the centre, telling NumberAdapter which
 * row is selected. onScrolled picks that row and records the snap distance; onScrollStateChanged
 * performs the snap once motion goes idle. selectPosition and the positions given to the adapter
 * are treated as one above the dataList index when values are read or set.
 */
package cn.zenrevik.base.uilib.customlistView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import app.log.LogManager
import app.ui.number.NumberAdapter
import app.skin.SkinManager

/**
 * @description 数字选择器
 */
class CustomListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val TAG: String = "CustomListView"

    // 是否需要进行滚动
    private var needScroll = false

    // 需要滚动到的目标位置
    private var targetScrollOffset = 0

    private var adapter: NumberAdapter? = null
    private var recyclerView: RecyclerView? = null
    private val dataList = ArrayList<Int>()

    // 选择中位置，下标对齐是有问题，实际数据是前面一个
    private var selectPosition: Int = 1
    private var selectedTextSize = 0f
    private var normalTextSize = 0f

    private var useDefaultSelectedColor = false
    private var useDefaultNormalColor = false
    private var selectedColor = 0
    private var normalColor = 0
    private var minValue = 0
    private var maxValue = 0

    init {
        val styleableAttrs = R.styleable.KwNumberPicker
        val typedArray = context.obtainStyledAttributes(attrs, styleableAttrs, 0, 0)
        val defaultNormalSize = context.resources.getDimension(R.dimen.kw_text_size_min_normal)
        // Converts pixel dimensions to sp by dividing by scaledDensity: 36 px at scaledDensity 2.0
        // gives 18.
        selectedTextSize = context.resources.getDimension(R.dimen.kw_text_size_min_selected) / context.resources.displayMetrics.scaledDensity
        normalTextSize = defaultNormalSize / context.resources.displayMetrics.scaledDensity
        // Remembers which colours were left to the theme, so setDeepMode replaces only those.
        useDefaultSelectedColor = !typedArray.hasValue(2)
        useDefaultNormalColor = !typedArray.hasValue(4)
        val isDeep: Boolean = SkinManager.getInstance().isDeepMode
        val selectedColor: Int = getSelectedColor(isDeep)
        this.selectedColor = typedArray.getColor(2, selectedColor)
        val normalColor: Int = getNormalColor(isDeep)
        this.normalColor = typedArray.getColor(4, normalColor)
        minValue = typedArray.getInt(1, 0)
        maxValue = typedArray.getInt(0, 9)
        typedArray.recycle()
        // Both ends are inclusive; if minValue exceeds maxValue, nothing is added and the list is
        // empty.
        for (i in minValue..maxValue) {
            dataList.add(i)
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView = RecyclerView(context)
        // onScrolled casts the layout manager to GridLayoutManager, so whatever is set here must
        // be one.
        recyclerView?.setLayoutManager(KwGridLayoutManager(context, 1, RecyclerView.VERTICAL, false))
        adapter = NumberAdapter(
            dataList, selectedColor, normalColor,
            normalTextSize, selectedTextSize
        )
        recyclerView?.setAdapter(adapter)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT
        )
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The snap runs only after motion stops and only if onScrolled recorded a target.
                // The snap's own movement calls onScrolled again, but once the row is centred the
                // new offset is 0, so the follow-up snap moves nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && needScroll) {
                    recyclerView.smoothScrollBy(0, targetScrollOffset)
                    needScroll = false
                    LogManager.info(
                        getLogTag(), "[onScrollStateChanged] 停止滚动了:" + selectPosition
                                + ", targetScrollOffset: " + targetScrollOffset
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.getLayoutManager()
                val linearLayoutManager: LinearLayoutManager = layoutManager as GridLayoutManager
                val first = linearLayoutManager.findFirstVisibleItemPosition()
                val last = linearLayoutManager.findLastVisibleItemPosition()
                if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                    return
                }
                // Starts from the middle visible position; for example, first 3 and last 8 give 5.
                var middle = (first + last) / 2
                val recyclerViewHeight = recyclerView.getHeight()
                val middleY = recyclerViewHeight / 2
                // 从中间项往后找，直到找到覆盖列表中线的那一项
                var middleItemView = linearLayoutManager.findViewByPosition(middle)
                // The search only moves forward, and the midline must lie strictly inside a row.
                // If the covering row is before middle, or the midline falls on a row edge, the
                // lookup runs past the laid-out views, returns null, and the method returns
                // without changing the selection.
                while (middleItemView != null && !(middleItemView.top < middleY && middleY < middleItemView.bottom)) {
                    middle++
                    middleItemView = linearLayoutManager.findViewByPosition(middle)
                }
                if (middleItemView == null) {
                    LogManager.warn(getLogTag(), "[onScrolled] middleItemView is null")
                    return
                }
                val top = middleItemView.top
                val bottom = middleItemView.bottom
                selectPosition = middle
                val itemHeight = middleItemView.height
                // This is the distance from the row's centre to the list's centre. With itemHeight
                // 100, height 500 and top 150, it gives (100-500)/2+150 = -50, which moves the
                // content down 50 px so the row spans 200 to 300 around 250.
                val offset = (itemHeight - recyclerViewHeight) / 2 + top
                needScroll = true
                targetScrollOffset = offset

                if (adapter != null) {
                    adapter!!.setSelectPosition(selectPosition)
                }
                LogManager.info(
                    getLogTag(),
                    "[onScrolled] selectPosition:" + selectPosition + ", offset:" + targetScrollOffset
                            + ", top:" + top
                            + ", bottom:" + bottom
                            + ", first:" + first + ", last:" + last
                            + ",  itemHeight:" + itemHeight + ", recyclerViewHeight:" + recyclerViewHeight
                )
            }
        })
        // Before any scroll, the adapter is given the initial position 1.
        if (adapter != null) {
            adapter!!.setSelectPosition(selectPosition)
        }
        addView(recyclerView, layoutParams)
    }

    fun getSelectedValue(): Int {
        // Position 1 maps to dataList[0]. Outside 1..size, including an empty list, the method
        // returns 0.
        if (selectPosition in 1..dataList.size) {
            return dataList.get(selectPosition - 1)
        }
        return 0
    }

    fun setSelectedValue(select: Int) {
        // This local shadows the field, so the field stays unchanged until a later scroll runs
        // onScrolled. The value -1 means not found, which fails the range check below, so nothing
        // moves.
        var selectPosition: Int = -1
        for ((index, value) in dataList.withIndex()) {
            if (value == select) {
                selectPosition = index
                break
            }
        }
        LogManager.info(TAG, "setSelectData select:" + select + ",selectPosition" + selectPosition)
        if (selectPosition in 0..dataList.size) {
            if (recyclerView != null) {
                recyclerView!!.scrollToPosition(selectPosition)
            }
            if (adapter != null) {
                // The adapter receives index+1, the same offset getSelectedValue subtracts.
                adapter!!.setSelectPosition(selectPosition + 1)
            }
        }
    }

    /**
     * Only colours left to the theme are recomputed, and the adapter is updated only if at least
     * one of them was.
     */
    fun setDeepMode(isDeepMode: Boolean) {
        if (useDefaultSelectedColor) {
            selectedColor = getSelectedColor(isDeepMode)
        }
        if (useDefaultNormalColor) {
            normalColor = getNormalColor(isDeepMode)
        }
        if (useDefaultSelectedColor || useDefaultNormalColor) {
            if (adapter != null) {
                adapter!!.setTextColors(selectedColor, normalColor)
            }
        }
    }

    private fun getSelectedColor(isDeepMode: Boolean): Int {
        // Deep mode uses the major and sub theme colours; otherwise it uses normal and minor,
        // resolved through SkinManager.
        val color: Int = if (isDeepMode) R.color.kwtheme_color_major else R.color.kwtheme_color_normal
        return SkinManager.getInstance().getColor(color)
    }

    private fun getNormalColor(isDeepMode: Boolean): Int {
        val color: Int = if (isDeepMode) R.color.kwtheme_color_sub else R.color.kwtheme_color_minor
        return SkinManager.getInstance().getColor(color)
    }

    fun getLogTag(): String {
        return TAG
    }

}
