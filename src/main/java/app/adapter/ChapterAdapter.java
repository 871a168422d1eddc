/*
 * Lists downloaded book chapters, showing for each a two-digit index, the chapter name, the book
 * title, a progress bar and a status text that follows the download's state. setChapters supplies
 * the list, and a tap on a row's icon reports the row position to the listener set through
 * setOnItemClickListener. Each chapter holder pairs a chapter with its download task. Progress and
 * state are read only when a row is bound, so a refresh is needed for changes to show.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.download.db2.DownloadTaskEntity;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.item.ChapterHolder;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "k";
    /**
     * Starts empty so the count works before setChapters; getChapters returns this same list, not
     * a copy.
     */
    private List<ChapterHolder> chapters = new ArrayList<>();
    private ChapterClickListener listener;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ChapterHolder chapterHolder = getItem(position);
        ChapterViewHolder holderTemp = (ChapterViewHolder) holder;
        // One-based index padded to two digits: position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10" with no padding.
        String index = (position + 1) + "";
        if (position < 9) {
            index = "0" + index;
        }
        holderTemp.indexView.setText(index);
        // The position is stored on the view and read back in the click handler, so the listener
        // gets the position from the latest bind.
        holderTemp.iconView.setTag(position);
        holderTemp.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    int pos = (int) v.getTag();
                    listener.onChapterClick(pos);
                }
            }
        });
        holderTemp.applyIconFont();
        DownloadTaskEntity entity = chapterHolder.getChapterSource();
        ChapterBean chapterBean = chapterHolder.getChapter();
        holderTemp.indexView.setVisibility(View.VISIBLE);
        // The subtitle line is hidden when the chapter has no book name, so the row does not keep
        // an empty line.
        if (TextUtils.isEmpty(chapterBean.mBookName)) {
            holderTemp.subtitleView.setText("");
            holderTemp.subtitleView.setVisibility(View.GONE);
        } else {
            holderTemp.subtitleView.setVisibility(View.VISIBLE);
            holderTemp.subtitleView.setText(chapterBean.mBookName);
        }
        holderTemp.nameView.setText(chapterBean.mName);
        // The task's progress is scaled by 100 onto a bar with a maximum of 100, so 0.4567 gives
        // 45, because the cast drops the fraction.
        holderTemp.progressBar.setMax(100);
        holderTemp.progressBar.setProgress((int) (entity.progress * 100f));
        // Preparing and Waiting share the waiting text; a state not listed here leaves the text
        // from the row's previous binding.
        switch (entity.state) {
            case Preparing:
            case Waiting:
                holderTemp.statusView.setText("等待中");
                break;
            case Downloading:
                // Downloading shows the percentage with two decimals, so 0.4567 becomes "45.67%".
                String nalfway = StringUtils.format("%.2f", entity.progress * 100);
                holderTemp.statusView.setText(nalfway + "%");
                break;
            case Paused:
                holderTemp.statusView.setText("暂停");
                break;
            case Finished:
                holderTemp.statusView.setText("下载完成");
                break;
            case Failed:
                holderTemp.statusView.setText("下载失败");
                break;
        }
    }

    public void setChapters(List<ChapterHolder> chapters) {
        // Keeps the caller's list itself; it must not be null, because its size is logged and
        // counted.
        this.chapters = chapters;
        LogManager.debug(TAG, "setData " + chapters.size());
        notifyDataSetChanged();
    }

    public List<ChapterHolder> getChapters() {
        return chapters;
    }


    @Override
    public int getItemCount() {
        return this.chapters.size();
    }


    @Override
    public ChapterHolder getItem(int position) {
        return this.chapters.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view = inflater.inflate(R.layout.local_music_item1, parent, false);
        return new ChapterViewHolder(view);
    }


    public static class ChapterViewHolder extends ItemViewHolder {
        private TextView nameView;
        private ProgressBar progressBar;
        private TextView statusView;
        private TextView indexView;
        private TextView subtitleView;
        private IconFontTextView iconView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(androidx.media.R.id.text);
            progressBar = itemView.findViewById(R.id.progressbar);
            statusView = itemView.findViewById(R.id.tv_status);
            indexView = itemView.findViewById(R.id.local_music_item1_index_textView);
            subtitleView = itemView.findViewById(R.id.local_music_item1_subtitle_textView);
            iconView = itemView.findViewById(R.id.iftvPlayButton);
        }

        /**
         * Colors the icon and all four text views alike, picking the deep-mode or normal-mode
         * color from the skin each time a row is bound.
         */
        public void applyIconFont() {
            if (SkinManager.getInstance().isDeepMode()){
                ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n_50), iconView, nameView, statusView, subtitleView, indexView);
            } else {
                ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n_50), iconView, nameView, statusView, subtitleView, indexView);
            }

        }
    }


    public void setOnItemClickListener(ChapterClickListener listener) {
        this.listener = listener;
    }

    public interface ChapterClickListener {
        /**
         * Receives the zero-based row position.
         */
        void onChapterClick(int posistion);
    }
}
