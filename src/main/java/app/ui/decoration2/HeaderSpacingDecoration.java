/*
 * Gives data items sideSpacing on both sides and topSpacing above. When useHeader is set, position
 * 0 gets no insets and positions 1 and 2 get a left gap of headerOffset plus twice sideSpacing, so
 * topSpacing 8, sideSpacing 10 and headerOffset 20 give them left 40, right 10, top 8.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义装饰
 * 为RecycleView添加间距
 */
public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int sideSpacing;
    private final int topSpacing;
    /**
     * Starts at 0 and is changed only through setHeaderOffset; it is read on each offset
     * computation, so a new value applies to items measured afterwards.
     */
    private int headerOffset = 0;
    private final boolean useHeader;

    public HeaderSpacingDecoration(int topSpacing, int sideSpacing, boolean useHeader) {
        this.topSpacing = topSpacing;
        this.sideSpacing = sideSpacing;
        this.useHeader = useHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 如果使用头部 且 位置是headerView则不需要计算间距
        if (useHeader) {
            if (position == 0) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                return;
            }
            // headerView1  headerView2
            if (position == 1 || position == 2) {
                outRect.left = headerOffset + 2 * sideSpacing;
                outRect.right = sideSpacing;
                outRect.top = topSpacing;
                outRect.bottom = 0;
                return;
            }
        }

        // 实际数据
        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
        outRect.top = topSpacing;
        outRect.bottom = 0;
    }

    /**
     * 设置偏移量
     */
    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }
}
