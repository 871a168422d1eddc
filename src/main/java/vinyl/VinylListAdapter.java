/*
 * A RecyclerView adapter showing vinyl albums as cover cards with titles. Cards use a normal or
 * large layout chosen at construction. After setItemSize, each new card and cover is resized, with
 * the cover inset by a padding scaled to the card width. Binding loads the cover through Glide,
 * prefixes Dolby album titles with an icon span, and colours the title from the showSubtitle flag.
 * setShowSubtitle sends payload 0 so existing rows only recolour their titles.
 */
package vinyl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import ui.span.ResourceImageSpan;
import ui.span.CenteredImageSpan;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class VinylListAdapter extends  BaseRecyclerAdapter {
    /**
     * Owned by the adapter. setItems copies the caller's entries into it instead of keeping the
     * caller's list.
     */
    private List<VinylAlbumInfo> items = new ArrayList<>();
    /**
     * Reference width against which the cover inset is scaled in setItemSize.
     */
    private final int defaultWidth;
    private int itemWidth;
    private int itemHeight;
    private int iconPadding;
    /**
     * Unscaled inset, kept so each setItemSize scales from it rather than from the last result.
     */
    private final int baseIconPadding;
    private final boolean largeLayout;
    /**
     * Starts from the skin's deep-mode setting until setShowSubtitle changes it.
     */
    private boolean showSubtitle = SkinManager.getInstance().isDeepMode();
    private KwRequestOptions requestOptions;

    public VinylListAdapter(Fragment f, boolean largeLayout) {
        super(f);
        this.largeLayout = largeLayout;
        requestOptions = GlideCacheUtil.getDefaultOptions().placeholderRes(R.drawable.vinyl_icon_default).
                error(R.drawable.vinyl_icon_default).build();
        Activity a = MainActivity.getMainActivity();
        // Without a main activity, fixed pixel values are used: an inset of 75 and a reference
        // width of 200.
        if (a == null) {
            iconPadding = 75;
            defaultWidth = 200;
        } else {
            // The inset is the difference between the 12 px and 8 px deep-mode dimensions, and the
            // reference width is the 12 px dimension.
            iconPadding = a.getResources().getDimensionPixelSize(R.dimen.deep_mode_12_px) -
                    a.getResources().getDimensionPixelSize(R.dimen.deep_mode_8_px);
            defaultWidth = a.getResources().getDimensionPixelSize(R.dimen.deep_mode_12_px);
        }
        baseIconPadding = iconPadding;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        VinylViewHolder vh = (VinylViewHolder) holder;
        // An empty payload list means a full bind, which a registered bind hook can take over by
        // returning true. Otherwise, payload 0 from setShowSubtitle only recolours the title, so
        // covers are not reloaded.
        if (payloads.isEmpty()) {
            if (!UiBridge.impl.getBindHook().interceptBind(this, holder, position)) {
                vh.bind(getItem(position), showSubtitle);
            }
        }else{
            if (payloads.contains(0)) {
                vh.applyTextStyle(showSubtitle);
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout choice is fixed by the constructor flag.
        int layout = largeLayout ? R.layout.kw_vinyl_list_item_large : R.layout.kw_vinyl_list_item;
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(layout, parent, false);
        // Until setItemSize supplies positive sizes, the inflated layout's own dimensions are
        // kept.
        if (itemWidth == 0 || itemHeight == 0) {
        } else {
            View card = view.findViewById(R.id.item_container);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                card.setLayoutParams(params);
            }
            View cover = view.findViewById(R.id.cover);
            params = cover.getLayoutParams();
            if (params != null) {
                // The cover is reduced by the inset in both directions. For example, a 400 by 300
                // card with an inset of 150 gets a 250 by 150 cover.
                params.width = itemWidth - iconPadding;
                params.height = itemHeight - iconPadding;
                cover.setLayoutParams(params);
            }
        }
        VinylViewHolder holder = new VinylViewHolder(view, requestOptions);
        return holder;
    }

    /**
     * Replaces all entries and redraws every row.
     */
    public void setItems(List<VinylAlbumInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<VinylAlbumInfo> newItems) {
        LogManager.info("VinylListAdapter", "setData " + newItems.size());
        // New rows start at the old count. For example, 10 existing items plus 5 new ones notify
        // positions 10 to 14.
        int start = getItemCount();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public class VinylViewHolder  extends ItemViewHolder {
        public TextView title;
        public ImageView cover;
        private ImageView badgeOne;
        private ImageView badgeTwo;
        private ImageView badgeThree;
        private View container;
        private KwRequestOptions options;
        public VinylViewHolder(View itemView, KwRequestOptions options) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.item_container);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            badgeOne = itemView.findViewById(R.id.badge_one);
            badgeTwo = itemView.findViewById(R.id.badge_two);
            badgeThree = itemView.findViewById(R.id.badge_three);
            this.options = options;
        }

        /**
         * The flag passed as largeLayout is the adapter's showSubtitle and only selects the title
         * colour. The cover loads through the fragment's Glide manager using the options given at
         * construction.
         */
        public void bind(VinylAlbumInfo info, boolean largeLayout) {
            ImageView imageView = this.cover;
            String cover = info.getCover();
            GlideCacheUtil.getFragmentManager(fragment).loadUrl(cover).apply(options).into(imageView);
            String name = info.getAlbumName();
            if (info.isDolby()) {
                String withTag = "[icon] " + name;
                SpannableString spannableString = new SpannableString(withTag);
                Drawable drawable = itemView.getResources().getDrawable(R.drawable.dolby_small_icon);
                int iconHeight = drawable.getIntrinsicHeight();
                // The icon height is two thirds of the 20 px dimension, and its width keeps the
                // drawable's aspect ratio. For example, a 40 by 20 drawable with a textSize of 20
                // gets a width of 20 * 40 / 20 = 40. A zero intrinsic height falls back to the
                // intrinsic width to avoid dividing by zero.
                int textSize = itemView.getResources().getDimensionPixelOffset(R.dimen.deep_mode_20_px) * 2 / 3;
                int width = iconHeight == 0 ? drawable.getIntrinsicWidth() : textSize * drawable.getIntrinsicWidth() / iconHeight;
                drawable.setBounds(0, 0, width, textSize);
                // the image replaces the "[icon]" placeholder at the start of the text
                if (UiBridge.impl.useCenterImageSpan()) {
                    // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, and characters 0 to 6 cover the
                    // six-character prefix.
                    spannableString.setSpan(new CenteredImageSpan(drawable), 0, 6, 17);
                } else {
                    spannableString.setSpan(new ResourceImageSpan(drawable, 1), 0, 6, 17);
                }
                title.setText(spannableString);
            } else {
                title.setText(name);
            }
            // The accessibility description uses the plain album name, without the icon prefix.
            AccessibilityUtil.setContentDescription(itemView, name);
            AccessibilityUtil.record("VinylListAdapter", name);
            applyTextStyle(largeLayout);
        }

        /**
         * True selects the deep-mode light white colour, and false selects the skin's CRGB5
         * colour.
         */
        public void applyTextStyle(boolean largeLayout) {
            if(largeLayout){
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_mode_white_light),title);
            }else{
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_CRGB5),title);
            }
        }
    }

    public void setItemSize(int width, int height) {
        // Non-positive sizes are ignored and leave the previous sizing in place.
        if (width > 0 && height > 0) {
            this.itemWidth = width;
            this.itemHeight = height;
            // Scales the base inset by width/defaultWidth. For example, with an inset of 75, a
            // reference width of 200 and a width of 400, the inset becomes 150. The base inset is
            // kept, so repeated calls do not compound the scaling.
            this.iconPadding = (int) (1.0f * width / defaultWidth * baseIconPadding);
            notifyDataSetChanged();
        }
    }

    public void setShowSubtitle(boolean showSubtitle) {
        // Payload 0 makes onBindViewHolder recolour titles only, for every current item.
        this.showSubtitle = showSubtitle;
        notifyItemRangeChanged(0, items.size(), 0);
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
        // Positions outside the list make List.get throw IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
