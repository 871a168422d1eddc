/*
 * Builds and binds the rows of a spectrum-effect picker. buildItems fills the list either from
 * nine built-in effects or, when AdManager.freeModeList has entries, from a fixed default row
 * followed by those entries. TrackInfo fields are reused to carry effect data: the artist holds
 * the effect key, the duration the main image resource, the size and count the two badge
 * resources, the quality an access tier and the enabled flag the selection. While building or
 * refreshing, the row whose effect key equals SpectrumUtils.getSpectrumId() is marked selected,
 * and SpectrumUtils' mode is set from that row's index. onBindViewHolder then turns each row's
 * fields into images, badges and a selection mark.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ads.AdManager;
import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageRequestBuilder;
import app.log.LogManager;
import app.playback3.CollectionUtils;
import app.ui.item.TrackInfo;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.spectrum.SpectrumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSpectrumAdapter extends BaseRecyclerAdapter {
    /**
     * These four arrays are parallel: index i in titles, effectKeys, effectUseKeys and iconResIds
     * describes the same effect, and the index also decides the spectrum mode written to
     * SpectrumUtils.
     */
    private static final String[] titles = {"默认", "动感音阶", "爆裂电子", "清新民谣", "黑胶唱片", "极致混响", "天穹流星", "玩转节奏", "灵动纯音"};
    private static final String[] effectKeys = {"pdfmdx0", "pdfmdx14", "pdfmdx13", "pdfmdx16", "pdfmdx18", "pdfmdx15", "pdfmdx17", "pdfmdx11", "pdfmdx12"};
    /**
     * Stored on each row through setLabel; entries 0 and 4 are empty strings.
     */
    private static final String[] effectUseKeys = {"",
            "playereffect_pdfmdx14_use",
            "playereffect_pdfmdx13_use",
            "playereffect_pdfmdx16_use",
            "",
            "playereffect_pdfmdx15_use",
            "playereffect_pdfmdx17_use",
            "playereffect_pdfmdx11_use",
            "playereffect_pdfmdx12_use"
    };
    private static final int[] iconResIds = {
            R.drawable.ic_sq_default,
            R.drawable.ic_sq_movement,
            R.drawable.ic_sq_explosion,
            R.drawable.ic_sq_folk,
            R.drawable.ic_sq_disco,
            R.drawable.ic_sq_reverb,
            R.drawable.ic_sq_meteor,
            R.drawable.ic_sq_rhythm,
            R.drawable.ic_sq_pure
    };
    /**
     * The list the adapter reads; setItems replaces the reference rather than copying it.
     */
    private List<TrackInfo> items = new ArrayList<>();
    /**
     * Glide request builder bound to the fragment through GlideCacheUtil.
     */
    ImageRequestBuilder requestManager;
    /**
     * Locked once in the constructor with a fixed override size and rounded corners, and shared by
     * every main image.
     */
    private final KwRequestOptions mainImageOptions;
    private final KwRequestOptions badgeOptions;

    // title -> [effect key, icon resource id as string]
    private Map<String, List<String>> titleToKeys = null;

    /**
     * Options are set up before buildItems, so the item list is already filled when the adapter is
     * first bound.
     */
    public SelectSpectrumAdapter(Fragment fragment) {
        super(fragment);
        int roundCorners = fragment.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        requestManager = GlideCacheUtil.getFragmentManager(fragment);
        mainImageOptions = GlideCacheUtil.getDefaultOptions()
                .setOverrideSize(fragment.getResources().getDimensionPixelOffset(R.dimen.dp_130), fragment.getResources().getDimensionPixelOffset(R.dimen.dp_90))
                .disableListener()
                .addTransformation(new CornerTransform(fragment.getContext(), roundCorners)).lock();
        badgeOptions = GlideCacheUtil.getDefaultOptions().disableListener();
        buildItems();
    }

    /**
     * Binding reads the fields buildItems set: getDuration gives the main image resource, getSize
     * the top badge, getCount the free badge, and isEnabled controls the selected mark. A badge
     * value of 0 or less hides that badge.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemHolder itemHolder = holder instanceof ItemHolder ? (ItemHolder) holder : null;
        if (itemHolder == null) return;
        TrackInfo item = getItem(position);
        if (item == null) return;

        // Logs the position together with the size and count values, which are the two badge
        // resource ids.
        LogManager.info("SelectSpectrumAdapter", StringUtils.format("item index:%s item.getTopImageDrawable():%s item.getFreeImageDrawable():%s",
                position, item.getSize(), item.getCount()));

        ImageView mainImage = itemHolder.mainImage;
        itemHolder.titleText.setText(item.getTitle());
        int drawableResId = item.getDuration();
        KwRequestOptions options = mainImageOptions;
        requestManager.loadResId(drawableResId).apply(options).into(mainImage);

        if (item.getSize() > 0) {
            itemHolder.topImage.setVisibility(View.VISIBLE);
            requestManager.loadResId(item.getSize()).apply(badgeOptions).into(itemHolder.topImage);
        } else {
            itemHolder.topImage.setVisibility(View.GONE);
        }

        if (item.getCount() > 0) {
            itemHolder.freeImage.setVisibility(View.VISIBLE);
            requestManager.loadResId(item.getCount()).apply(badgeOptions).into(itemHolder.freeImage);
        } else {
            itemHolder.freeImage.setVisibility(View.GONE);
        }

        if (item.isEnabled()) {
            itemHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectedMark.setVisibility(View.GONE);
        }
    }

    /**
     * Does not notify the adapter, so callers that rebuild after the first bind must refresh the
     * view themselves.
     */
    public void buildItems() {
        if (titleToKeys == null) {
            titleToKeys = new HashMap<String, List<String>>() {
                {
                    put(titles[0], new ArrayList<String>() {
                        {
                            add(effectKeys[0]);
                            add(iconResIds[0] + "");
                        }
                    });
                    put(titles[1], new ArrayList<String>() {
                        {
                            add(effectKeys[1]);
                            add(iconResIds[1] + "");
                        }
                    });
                    put(titles[2], new ArrayList<String>() {
                        {
                            add(effectKeys[2]);
                            add(iconResIds[2] + "");
                        }
                    });
                    put(titles[3], new ArrayList<String>() {
                        {
                            add(effectKeys[3]);
                            add(iconResIds[3] + "");
                        }
                    });
                    put(titles[4], new ArrayList<String>() {
                        {
                            add(effectKeys[4]);
                            add(iconResIds[4] + "");
                        }
                    });
                    put(titles[5], new ArrayList<String>() {
                        {
                            add(effectKeys[5]);
                            add(iconResIds[5] + "");
                        }
                    });
                    put(titles[6], new ArrayList<String>() {
                        {
                            add(effectKeys[6]);
                            add(iconResIds[6] + "");
                        }
                    });
                    put(titles[7], new ArrayList<String>() {
                        {
                            add(effectKeys[7]);
                            add(iconResIds[7] + "");
                        }
                    });
                    put(titles[8], new ArrayList<String>() {
                        {
                            add(effectKeys[8]);
                            add(iconResIds[8] + "");
                        }
                    });
                }
            };
        }

        List<TrackInfo> list = new ArrayList<>();
        List<TrackInfo> freeModeList = AdManager.freeModeList;
        // Fallback used when AdManager.freeModeList is null or empty: one row per built-in effect,
        // nine in all.
        if (CollectionUtils.isNullOrEmpty(freeModeList)) {
            for (int i = 0; i < titles.length; i++) {
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setPosition(i);
                trackInfo.setTitle(titles[i]);
                trackInfo.setDuration(iconResIds[i]);
                trackInfo.setArtist(effectKeys[i]);
                trackInfo.setLabel(effectUseKeys[i]);

                // Access tiers by index: row 0 is tier 0 with no badge; rows 1 and 4 are tier 0
                // with the standard badge in count; row 2 is tier 2 with the mobile badge in size;
                // rows 3 and 5 to 8 are tier 1 with the vehicle badge in size.
                if (i == 0) {
                    trackInfo.setQuality(0);
                } else if (i == 1 || i == 4) {
                    trackInfo.setQuality(0);
                    trackInfo.setCount(R.drawable.ic_standard);
                } else if (i == 2) {
                    trackInfo.setQuality(2);
                    trackInfo.setSize(R.drawable.ic_mobile);
                } else {
                    trackInfo.setQuality(1);
                    trackInfo.setSize(R.drawable.ic_vehicle);
                }

                // This branch has no tier check, so a matching key is always selected. Rows 0 and
                // 1 both map to mode 0, and later rows to index minus 1; for example, row 5 gives
                // mode 4.
                if (effectKeys[i].equals(SpectrumUtils.getSpectrumId())) {
                    trackInfo.setEnabled(true);
                    SpectrumUtils.setSpectrumMode(i == 0 ? 0 : i - 1);
                } else {
                    trackInfo.setEnabled(false);
                }
                list.add(trackInfo);
            }
        } else {
            // Produces freeModeList.size() + 1 rows: row 0 is the built-in default, and row i
            // reuses freeModeList element i - 1.
            for (int i = 0; i < freeModeList.size() + 1; i++) {
                TrackInfo trackInfo = new TrackInfo();
                if (i == 0) {
                    trackInfo.setPosition(i);
                    trackInfo.setTitle(titles[i]);
                    trackInfo.setDuration(iconResIds[i]);
                    trackInfo.setArtist(effectKeys[i]);
                    trackInfo.setLabel(effectUseKeys[i]);
                    trackInfo.setQuality(0);
                } else {
                    // The row object is the element in AdManager.freeModeList itself, so every
                    // setter below changes that shared list's entries.
                    trackInfo = freeModeList.get(i - 1);
                    // A title with no entry in titleToKeys keeps whatever artist and duration the
                    // element already had.
                    List<String> item = titleToKeys.get(trackInfo.getUrl());
                    trackInfo.setPosition(i);
                    trackInfo.setLabel(effectUseKeys[i]);
                    trackInfo.setTitle(trackInfo.getUrl());
                    if (item != null) {
                        trackInfo.setArtist(item.get(0));
                        // The icon id was stored as a string in titleToKeys and is parsed back
                        // here; a value that cannot be parsed becomes 0.
                        trackInfo.setDuration(StringUtils.parseIntOrZero(item.get(1)));
                    }
                    // Any other path value leaves the element's existing quality and sets no
                    // badge.
                    if ("GENERAL".equals(trackInfo.getPath())) {
                        trackInfo.setQuality(0);
                        trackInfo.setCount(R.drawable.ic_standard);
                    } else if ("VEHICLE".equals(trackInfo.getPath())) {
                        trackInfo.setQuality(1);
                        trackInfo.setSize(R.drawable.ic_vehicle);
                    } else if ("MOBILE".equals(trackInfo.getPath())) {
                        trackInfo.setQuality(2);
                        trackInfo.setSize(R.drawable.ic_mobile);
                    }
                }

                if (trackInfo.getArtist().equals(SpectrumUtils.getSpectrumId())) {
                    // Tier 0 is always allowed; tier 1 needs refreshVipInfo() or refreshSession()
                    // to return true; tier 2 needs refreshSession() to return true. If a matching
                    // row is not allowed, the global spectrum id and mode are reset to the default
                    // effect and the row stays unselected.
                    if ((trackInfo.getQuality() == 1 && (UserInfoHelper.refreshVipInfo() || UserInfoHelper.refreshSession()))
                            || (trackInfo.getQuality() == 2 && UserInfoHelper.refreshSession())
                            || trackInfo.getQuality() == 0) {
                        trackInfo.setEnabled(true);
                        SpectrumUtils.setSpectrumMode(i == 0 ? 0 : i - 1);
                    } else {
                        SpectrumUtils.setSpectrumId(effectKeys[0]);
                        SpectrumUtils.setSpectrumMode(0);
                        trackInfo.setEnabled(false);
                    }
                } else {
                    trackInfo.setEnabled(false);
                }
                list.add(trackInfo);
            }
        }
        // Replaces the list without calling any notify method.
        setItems(list);
    }

    /**
     * Uses the same index-to-mode mapping as buildItems but without the tier check. Any row with a
     * matching key sets the mode, so if several rows match, the last one's mode wins.
     */
    public void refreshSelection() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TrackInfo trackInfo = items.get(i);
                // Matches each row's own effect key against the current spectrum id.
                // It changes flags and mode only and does not rebind views.
                if (trackInfo.getArtist().equals(SpectrumUtils.getSpectrumId())) {
                    trackInfo.setEnabled(true);
                    SpectrumUtils.setSpectrumMode(i == 0 ? 0 : i - 1);
                } else {
                    trackInfo.setEnabled(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TrackInfo getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_spectrum, parent, false));
    }

    public void setItems(List<TrackInfo> items) {
        this.items = items;
    }

    /**
     * Finds the row's views by id once, when the holder is created.
     */
    public static class ItemHolder extends ItemViewHolder {
        private ImageView mainImage;
        private ImageView topImage;
        private ImageView freeImage;
        private TextView titleText;
        private View selectedMark;

        public ItemHolder(View itemView) {
            super(itemView);
            // The row's layout container itself serves as the selection mark that onBindViewHolder
            // shows or hides.
            selectedMark = (ViewGroup) itemView.findViewById(R.id.fl_item_layout);
            mainImage = itemView.findViewById(R.id.iv_item);
            topImage = itemView.findViewById(R.id.iv_media_type);
            freeImage = itemView.findViewById(R.id.iv_free);
            titleText = itemView.findViewById(R.id.tv_name);
        }
    }
}
