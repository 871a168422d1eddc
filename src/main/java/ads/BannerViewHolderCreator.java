/*
 * Gives BannerAdapter its holders and a view type for each real position.
 */
package ads;

import android.view.ViewGroup;

public interface BannerViewHolderCreator {

    BannerViewHolder createViewHolder(ViewGroup parent, int viewType);

    int getViewType(int position);
}
