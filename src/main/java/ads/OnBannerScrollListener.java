/*
 * Receives banner scroll offsets and scroll-state changes, along with a visible item count.
 */
package ads;

import androidx.recyclerview.widget.RecyclerView;

public interface OnBannerScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int state, int visibleItemCount);
}
