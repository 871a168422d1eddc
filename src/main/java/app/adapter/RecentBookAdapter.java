/*
 * Shows recently played books as rows with name, chapter, cover and a play/stop icon. Once the
 * player has left its initial state, each row also shows a played percentage and position. Three
 * listeners route taps: the row goes to OnItemActionListener and the cover to OnPlayClickListener,
 * each with the row position, while the more icon goes to OnItemClickListener with the RecentBean
 * itself. Positions travel as view tags set at bind time, and setItems copies the given list into
 * the adapter's own list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.R;
import service.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentBookAdapter extends BaseRecyclerAdapter {
    /**
     * Owned by the adapter: setItems clears and refills it, so the caller's list is never held.
     */
    private List<RecentBean> items = new ArrayList<>();
    private KwRequestOptions requestOptions;

    private OnItemClickListener itemClickListener;
    private OnPlayClickListener playClickListener;
    private OnItemActionListener itemActionListener;
    private Context context;

    /**
     * Created lazily by formatDuration and reused on later calls.
     */
    private SimpleDateFormat dateFormat;
    private Date date;
    private boolean portraitMode;

    public RecentBookAdapter(Fragment fragment, Context context) {
        super(fragment);
        this.context = context;

        int radius = context.getResources().getDimensionPixelOffset(R.dimen.music_cover_mask_border_radius);
        requestOptions = GlideCacheUtil.getDefaultOptions()
                .centerCrop()
                .transform(new CornerTransform(context, radius));

        // Read once here, so the layout chosen in onCreateViewHolder does not follow later
        // orientation changes.
        portraitMode = ScreenUtils.isPortraitMode();

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RecentViewHolder) {
            RecentViewHolder vh = (RecentViewHolder) holder;
            RecentBean item = getItem(position);

            // Row and cover store the position as a tag; the click listeners parse it back and
            // make no callback when it is missing or not a number.
            vh.itemView.setTag(position);
            vh.itemView.setOnClickListener(rowClickListener);

            vh.chapterNameText.setText(item.chapterName);
            vh.bookNameText.setText(item.bookName);

            vh.moreIcon.setTag(item);
            vh.moreIcon.setOnClickListener(iconClickListener);

            // One status read per bind; only the first row can show the stop icon, and only while
            // playing or buffering.
            PlayProxy.Status playStatus = ServiceLocator.getConfig().getStatus();

            if (position == 0 && (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)) {
                vh.playIcon.setImageResource(R.drawable.book_recent_stop);
            } else {
                vh.playIcon.setImageResource(R.drawable.book_recent_play);
            }

            // 计算进度
            if (playStatus != PlayProxy.Status.INIT) {
                // Stays 0 when duration is 0, avoiding a division by zero. In INIT state neither
                // text below is set, so a recycled row keeps its previous texts.
                float progress = 0f;

                if (item.duration != 0) {
                    // Example: progress 30000 and duration 60 give 30000 / 60 = 500, then / 1000 =
                    // 0.5, then * 100 = 50.
                    progress = (float) item.progress / (float) item.duration / 1000f * 100;
                }

                // Any started book shows at least 1% and an unfinished one at most 99%, so 0.3
                // becomes 1 and 99.6 becomes 99; exactly 0, and values of 100 and up, pass
                // unchanged.
                if (progress > 0 && progress < 1) {
                    progress = 1;
                } else if (progress > 99 && progress < 100) {
                    progress = 99;
                }

                // Math.ceil rounds up before formatting with no decimals, so 50.2 shows as 已播51%.
                vh.progressText.setText("已播" + StringUtils.format("%.0f", Math.ceil(progress)) + "%");
                // item.progress goes to formatDuration, where Date.setTime reads it as
                // milliseconds.
                vh.durationText.setText("播放至" + this.formatDuration(item.progress));
            }

            vh.coverImage.setTag(position);
            vh.coverImage.setOnClickListener(playIconClickListener);

            GlideCacheUtil.getFragmentManager(fragment)
                    .loadUrl(item.img)
                    .apply(requestOptions)
                    .into(vh.coverImage);

            // Text colours follow the skin mode, so they are re-applied on each bind.
            vh.applyTheme();

            // 隐藏最后一项的分割线
            if (position == getItemCount() - 1) {
                vh.divider.setVisibility(View.GONE);
            } else {
                vh.divider.setVisibility(View.VISIBLE);
                // A visible divider takes the line colour for the current skin mode.
                vh.divider.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.color.listview_deep_line_color : R.color.listview_light_line_color);
            }
        }
    }

    /**
     * Formats only the minute and second fields of the instant set on the reused Date, so any
     * hours part is not shown.
     */
    public String formatDuration(long duration) {
        if (this.dateFormat == null) {
            // The first call creates the format and the Date; later calls reapply the same pattern
            // to the existing format.
            this.dateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            this.date = new Date();
        } else {
            this.dateFormat.applyPattern("mm:ss");
        }
        this.date.setTime(duration);
        return this.dateFormat.format(this.date);
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // The portrait flag read at construction picks the row layout.
        if (portraitMode)
            return new RecentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_recent_book_portrait, parent, false));

        return new RecentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_recent_book, parent, false));
    }


    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public void setItems(List<RecentBean> dataList) {
        items.clear();

        if (dataList != null) {
            items.addAll(dataList);
        }

        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecentBean getItem(int position) {
        return this.items.get(position);
    }


    public void setItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    public static class RecentViewHolder extends ItemViewHolder {
        protected TextView chapterNameText, bookNameText, progressText, durationText;
        protected ImageView playIcon;
        protected ImageView coverImage;
        protected IconFontTextView moreIcon;
        private View divider;

        public RecentViewHolder(View v) {
            super(v);

            coverImage = v.findViewById(R.id.book_cover_image);
            playIcon = v.findViewById(R.id.book_play_icon);

            bookNameText = v.findViewById(R.id.book_name_text);
            chapterNameText = v.findViewById(R.id.book_chapter_name_text);
            progressText = v.findViewById(R.id.book_progress_text);
            moreIcon = v.findViewById(R.id.book_more_icon);
            durationText = v.findViewById(R.id.book_duration_text);
            divider = v.findViewById(R.id.v_line_bottom);
        }

        /**
         * The book name becomes black or white, and the other texts and the more icon gray or
         * light gray, depending on deep mode.
         */
        public void applyTheme() {
            if (!SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black), bookNameText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_gray), chapterNameText, progressText, durationText, moreIcon);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white), bookNameText);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_gray_light), chapterNameText, progressText, durationText, moreIcon);
            }
        }
    }

    /**
     * Acts only for the more icon's id; its tag is the row's RecentBean, and nothing happens
     * without an item click listener.
     */
    protected View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecentBean bean = null;
            try {
                bean = (RecentBean) v.getTag();
            } catch (NumberFormatException ignored) {
            }

            if (bean != null) {
                switch (v.getId()) {
                    case R.id.book_more_icon:
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(RecentBookAdapter.this, bean);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Attached to the cover image: calls the play listener only for a non-negative parsed
     * position, and logs when the tag is not a number.
     */
    private View.OnClickListener playIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playClickListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException e) {
                    LogManager.error("RecentBookListAdapter", "bookPlayIconClickListener NumberFormatException");
                }

                if (position >= 0) {
                    playClickListener.onPlayClick(RecentBookAdapter.this, position);
                }
            }
        }
    };

    /**
     * A whole-row tap calls the action listener with action -1 and the row's position.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemActionListener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException ignored) {
                }

                if (position >= 0) {
                    itemActionListener.onItemAction(RecentBookAdapter.this, -1, position);
                }
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecentBookAdapter adapter, RecentBean data);
    }

    public interface OnItemActionListener {
        void onItemAction(RecentBookAdapter adapter, int action, int position);
    }

    public interface OnPlayClickListener {
        void onPlayClick(RecentBookAdapter adapter, int position);
    }
}
