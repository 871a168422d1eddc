/*
 * Keeps a RecyclerView laid out as a vertical grid whose column count and item width follow the
 * view's width. Attach and layout-change callbacks pass the width to scheduleLayout, which strips
 * padding and posts applyLayout. applyLayout computes span count and item width. Only when either
 * value differs from the cached pair does it create or update the grid layout manager, its span
 * size lookup and a spacing decoration, then report the width to onItemWidthChange. The cached
 * width, span count and item width persist across calls, and release resets them after unhooking
 * both listeners and clearing the weak view reference.
 */
package app.playback3

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.LogManager
import cn.zenrevik.base.util.SafeMathUtils
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import androidx.core.util.Consumer
import java.lang.ref.WeakReference

// 自适应列宽的 RecyclerView 工具：在尺寸变化时重新计算 span 和每卡片宽度
class AutoFitGridRecyclerView @JvmOverloads constructor(
    private val recyclerView: RecyclerView,      // 目标 RecyclerView
    private val minItemWidth: Int,   // 列最小宽度（用于估算列数）
    private val spacing: Int,        // 水平间距
    private val verticalSpacing: Int,// 垂直间距
    private val onItemWidthChange: Consumer<Int>, // 回调：每卡片宽度变化
    private val spanSizeProvider: ((position: Int, spanCount: Int) -> Int)? = null, // 可选：按 position 返回 span
    private val defaultSpanCount: Int = 2, // 默认列数
    private val maxItemWidth: Int? = null  // 列数上限（为空则不限制）
) : View.OnLayoutChangeListener, View.OnAttachStateChangeListener {

    private val TAG = "AutoFitGridRecyclerView"
    /**
     * Every callback reads the view through this reference. Once release() clears it,
     * onViewAttachedToWindow returns early, and onLayoutChange and applyLayout call release()
     * again.
     */
    private val recyclerViewRef: WeakReference<RecyclerView> = WeakReference(recyclerView)
    /**
     * This is the full view width including padding. onLayoutChange compares against it, so a
     * repeated width is ignored.
     */
    private var lastWidth: Int = 0            // 上次测量宽度
    /**
     * Starting both caches at -1 makes the first applyLayout always apply. release() resets them,
     * so the next pass applies again.
     */
    private var lastSpanCount: Int = -1       // 上次计算的 span 数
    private var lastItemWidth: Int = -1       // 上次计算的卡片宽度
    private var decoration: GridSpacingDecoration? = null   // 自定义间距装饰器
    private var layoutManager: KwGridLayoutManager? = null  // 当前 LayoutManager

    init {
        // 绑定生命周期监听
        recyclerView.addOnAttachStateChangeListener(this)
        // The attach callback only fires on a later attach, so an already attached view is handled
        // here by calling it directly.
        if (recyclerView.isAttachedToWindow) {
            // 已附着则立刻安排一次布局
            onViewAttachedToWindow(recyclerView)
        }
    }

    /**
     * Estimates columns as (width + spacing) / (minItemWidth + spacing), since n columns hold n
     * items and n - 1 gaps. Example: width 1000, spacing 0 and minItemWidth 290 give 3.45. Three
     * columns of 333 miss by 43 and four of 250 miss by 40, so 4 wins with itemWidth 250, below
     * minItemWidth.
     */
    private fun computeLayout(width: Int): Pair<Int, Int> { // 计算 spanCount 和卡片宽度
        // This falls back without dividing, and the returned width is minItemWidth itself.
        if (minItemWidth <= 0 || width <= 0) { // 参数无效则使用默认
            return defaultSpanCount to minItemWidth // 返回默认列数与默认宽度
        }

        // maxItemWidth serves as a cap on column count and is raised to at least defaultSpanCount,
        // so the two clamps below never conflict. Without it there is no cap.
        val maxSpanCount = maxItemWidth?.let { max -> max.coerceAtLeast(defaultSpanCount) } ?: Int.MAX_VALUE // 计算列数上限

        val rawSpanCount = SafeMathUtils.safeDivideFloat(
            (width + spacing).toFloat(),
            (minItemWidth + spacing).toFloat()
        ) // 原始估算列数

        var bestSpanCount = rawSpanCount.toInt() // 最佳列数候选，先取整数部分
        bestSpanCount = bestSpanCount.coerceAtLeast(defaultSpanCount)  // 保证至少默认列数
        bestSpanCount = bestSpanCount.coerceAtMost(maxSpanCount) // 不超过最大限制

        // Only reached when rounding down dropped a fraction. If the default raised the count
        // above the estimate, no larger count is tried, and when the cap holds the count down,
        // candidate equals it and is skipped.
        if (rawSpanCount > bestSpanCount) { // 如果有余量更接近下一列则尝试
            val candidate = (bestSpanCount + 1).coerceAtMost(maxSpanCount) // 计算候选列数
            if (candidate != bestSpanCount) { // 候选不同再评估
                val currentCount = bestSpanCount.coerceAtLeast(1)
                val candidateCount = candidate.coerceAtLeast(1)
                // Each diff measures how far the resulting item width lands from minItemWidth in
                // either direction. A tie keeps the smaller count.
                val currentDiff = Math.abs(
                    SafeMathUtils
                        .safeDivideFloat(
                            (width - (currentCount - 1) * spacing).toFloat(),
                            currentCount.toFloat()
                        ) - minItemWidth
                ) // 当前列数偏差
                val candidateDiff = Math.abs(
                    SafeMathUtils
                        .safeDivideFloat(
                            (width - (candidateCount - 1) * spacing).toFloat(),
                            candidateCount.toFloat()
                        ) - minItemWidth
                ) // 候选偏差
                if (candidateDiff < currentDiff) { // 更接近则切换
                    bestSpanCount = candidate
                }
            }
        }

        // Only the inner gaps are removed, matching the decoration, which gives outer edges no
        // horizontal offset. Example: width 1000, spacing 20 and 3 columns leave 960, so itemWidth
        // is 320. Integer division drops any remainder.
        val totalSpacing = (bestSpanCount - 1) * spacing // 间距总宽度
        val availableWidth = (width - totalSpacing).coerceAtLeast(0) // 可用宽度
        val itemWidth = SafeMathUtils.safeDivideInt(availableWidth, bestSpanCount.coerceAtLeast(1))
            .coerceAtLeast(1) // 计算卡片宽度

        return bestSpanCount to itemWidth // 返回最终结果
    }

    private fun scheduleLayout(recyclerView: RecyclerView, width: Int) { // 安排一次布局计算
        // The width is recorded before the padding check, so a width with no content area still
        // counts as seen and is not rescheduled.
        lastWidth = width // 记录当前宽度
        val contentWidth = width - recyclerView.paddingLeft - recyclerView.paddingRight // 扣除内边距后的宽度
        if (contentWidth <= 0) { // 宽度不足则跳过
            return
        }
        // Posting instead of running inline changes the layout manager and decoration outside the
        // current layout pass. The padding-adjusted width is captured now.
        recyclerView.post { applyLayout(contentWidth, recyclerView) } // 在下一帧执行
    }

    private fun applyLayout(contentWidth: Int, recyclerView: RecyclerView) { // 执行布局更新

        // If the reference was cleared between posting and running, this tears down instead of
        // touching the layout.
        if (recyclerViewRef.get() == null) {
            release()
            return
        }

        val (spanCount, itemWidth) = computeLayout(contentWidth) // 计算新布局
        if (spanCount == lastSpanCount && itemWidth == lastItemWidth) { // 未变化则不处理
            return
        }
        lastSpanCount = spanCount // 记录列数
        lastItemWidth = itemWidth // 记录卡片宽度
        // The layout manager goes first because the decoration reads parent.layoutManager and its
        // span size lookup when computing offsets.
        updateLayoutManager(recyclerView, spanCount) // 更新 LayoutManager
        updateDecoration(recyclerView, spanCount) // 更新间距
        onItemWidthChange.accept(itemWidth) // 通知卡片宽度变化
    }

    private fun updateDecoration(recyclerView: RecyclerView, spanCount: Int) { // 更新间距 ItemDecoration
        val existing = decoration
        // The decoration is added once and then mutated, so repeated passes don't stack offsets.
        if (existing == null) {
            val newDecoration = GridSpacingDecoration(spanCount, spacing, verticalSpacing) // 创建新装饰器
            recyclerView.addItemDecoration(newDecoration) // 添加到 RecyclerView
            decoration = newDecoration
        } else {
            existing.setSpanCount(spanCount) // 更新列数
        }
    }

    private fun updateLayoutManager(recyclerView: RecyclerView, spanCount: Int) { // 更新 LayoutManager
        val currentLayoutManager = layoutManager
        if (currentLayoutManager == null) {
            // Created lazily on the first applied pass, this replaces whatever layout manager the
            // view had.
            val layoutManager = KwGridLayoutManager(
                recyclerView.context,
                spanCount,
                GridLayoutManager.VERTICAL,
                false
            ) // 创建新的 GridLayoutManager
            updateSpanSizeLookup(layoutManager, spanCount) // 更新 spanSizeLookup
            recyclerView.layoutManager = layoutManager // 绑定到 RecyclerView
            this.layoutManager = layoutManager
        } else {
            if (currentLayoutManager.spanCount != spanCount) { // 列数变化时更新
                currentLayoutManager.spanCount = spanCount
            }
            // The lookup is rebuilt on every pass because it captures the span count it clamps to.
            updateSpanSizeLookup(currentLayoutManager, spanCount) // 更新 spanSizeLookup
            // This rebinds if another layout manager was set on the view since the last pass.
            if (recyclerView.layoutManager != currentLayoutManager) { // 保持绑定
                recyclerView.layoutManager = currentLayoutManager
            }
        }
    }

    private fun updateSpanSizeLookup(layoutManager: KwGridLayoutManager, spanCount: Int) { // 更新 span 查询
        val provider = spanSizeProvider
        if (provider == null) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() { // 默认每项占一列
                override fun getSpanSize(position: Int): Int = 1
            }
        } else {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() { // 根据 provider 返回
                // Provider values are clamped to 1..spanCount. With 3 columns, 5 becomes 3 and 0
                // becomes 1.
                override fun getSpanSize(position: Int): Int =
                    provider(position, spanCount).coerceIn(1, spanCount)
            }
        }
    }

    fun release() {
        try {
            try {
                recyclerViewRef.get()?.apply {
                    removeOnLayoutChangeListener(this@AutoFitGridRecyclerView)   // 移除布局变化监听
                    removeOnAttachStateChangeListener(this@AutoFitGridRecyclerView) // 移除附着监听
                }
            } catch (e: Exception) {
                LogManager.error(TAG, "release error: ${e.message}")
            }
            recyclerViewRef.clear()
            lastWidth = 0
            lastSpanCount = -1
            lastItemWidth = -1
            decoration = null
            layoutManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val width = right - left // 当前宽度
        // Only horizontal size matters. A height-only change keeps the width and is ignored.
        if (width <= 0 || width == lastWidth) { // 无效或未变化则忽略
            return
        }
        val recyclerView = recyclerViewRef.get()
        if (recyclerView == null) {
            release()
            return
        }
        scheduleLayout(recyclerView, width) // 安排一次布局
    }

    override fun onViewAttachedToWindow(v: View) {
        val recyclerView = recyclerViewRef.get()
        if (recyclerView == null) {
            return
        }
        recyclerView.apply {
            // Removing first keeps a single layout listener across repeated attaches.
            removeOnLayoutChangeListener(this@AutoFitGridRecyclerView) // 先移除避免重复
            addOnLayoutChangeListener(this@AutoFitGridRecyclerView) // 再添加监听
            // Handles a view that already has its size, since no layout change may follow.
            // lastWidth is not checked here, but applyLayout still skips unchanged results.
            if (width > 0) { // 已有尺寸则立即计算
                scheduleLayout(this, width)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        recyclerViewRef.get()?.apply {
            // The attach listener stays registered, so a later attach re-adds the layout listener.
            removeOnLayoutChangeListener(this@AutoFitGridRecyclerView) // 移除布局监听
        }
    }

    /**
     * Splits each horizontal gap between neighbors so every item gives up the same width. Example
     * with 3 columns and spacing 30: columns 0, 1 and 2 get left/right offsets of 0/20, 10/10 and
     * 20/0. Each inner gap sums to 30 and each item loses 20.
     */
    private class GridSpacingDecoration(
        private var spanCount: Int,          // 列数
        private val spacing: Int,            // 水平间距
        private val verticalSpacing: Int     // 垂直间距
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val spanSizeLookup = layoutManager.spanSizeLookup
            val spanSize = spanSizeLookup.getSpanSize(position)
            // The span index uses this decoration's own spanCount, which setSpanCount keeps in
            // step.
            val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)

            outRect.left = SafeMathUtils.safeDivideInt(spanIndex * spacing, spanCount) // 左边距
            outRect.right =
                spacing - SafeMathUtils.safeDivideInt(
                    (spanIndex + spanSize) * spacing,
                    spanCount
                ) // 右边距
            // Half the vertical spacing above and below each item puts rows verticalSpacing apart,
            // one pixel less when that value is odd.
            outRect.top = SafeMathUtils
                .safeDivideInt(verticalSpacing, 2) // 上边距
            outRect.bottom = SafeMathUtils
                .safeDivideInt(verticalSpacing, 2) // 下边距
        }

        fun setSpanCount(count: Int) { // 更新列数
            spanCount = count
        }
    }
}
