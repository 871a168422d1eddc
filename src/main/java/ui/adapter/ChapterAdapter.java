/*
 * Shows book chapters in a RecyclerView, one row per ChapterBean with name and artist. A row
 * counts as current only when the active player's play type is 4 and its chapter equals the one
 * ServiceLocator's config reports. That row swaps its index number for a Lottie animation and uses
 * the highlight color. The animation loops while playing or buffering and pauses otherwise.
 * setChapters replaces the list and addChapters adds pages at either end, each followed by a full
 * refresh.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter2.BaseRecyclerAdapter;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

import service.ServiceLocator;

public class ChapterAdapter extends BaseRecyclerAdapter {
    /**
     * Must be mutable: addChapters calls addAll on it, which an unmodifiable list rejects with
     * UnsupportedOperationException. getChapters hands out this same list.
     */
    private List<ChapterBean> chapters;
    private Context context;

    public ChapterAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ChapterAdapter(Context context, List<ChapterBean> chapters) {
        this.chapters = chapters;
        this.context = context;
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public static class ChapterViewHolder extends ItemViewHolder {
        private TextView indexText;
        private TextView titleText;
        private TextView artistText;
        private LottieAnimationView animationView;
        private View highlightView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.title_play_num);
            titleText = itemView.findViewById(R.id.txt_title_list);
            artistText = itemView.findViewById(R.id.txt_content);
            animationView = itemView.findViewById(R.id.animation_view);
            highlightView = itemView.findViewById(R.id.background_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ChapterViewHolder myHolder = (ChapterViewHolder) holder;
        ChapterBean cd = chapters.get(position);
        myHolder.titleText.setText(cd.mName);
        myHolder.artistText.setText(cd.mArtist);
        // the book player's chapter only counts as current while play type 4 is active
        ChapterBean current = null;
        if (PlayerStateManager.getInstance().getCurrentPlayer().getPlayType() == 4) {
            current = ServiceLocator.getConfig().getCurrentChapter();
        }
        // equals(null) is false, so under any other play type no row is treated as current.
        if (cd.equals(current)) {
            myHolder.animationView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getConfig().getStatus();
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                myHolder.animationView.playAnimation();
                myHolder.animationView.setRepeatCount(LottieDrawable.INFINITE);
            } else {
                myHolder.animationView.pauseAnimation();
            }
            myHolder.indexText.setVisibility(View.GONE);

            myHolder.titleText.setTextColor(context.getResources().getColor(R.color.global_color));
            myHolder.artistText.setTextColor(context.getResources().getColor(R.color.global_color));
        } else {
            // Recycled holders may still carry the current-row look, so this branch resets every
            // property the other branch changed.
            myHolder.animationView.setVisibility(View.GONE);
            myHolder.animationView.cancelAnimation();
            myHolder.indexText.setVisibility(View.VISIBLE);
            // Shows the chapter's own mIndex, not the row position: a chapter with mIndex 12 at
            // row 0 reads 12.
            myHolder.indexText.setText(cd.mIndex+"");
            myHolder.titleText.setTextColor(context.getResources().getColor(R.color.global_main_title_color));
            myHolder.artistText.setTextColor(context.getResources().getColor(R.color.global_media_sub_title_color));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.listview_item_music_car, parent, false);
        return new ChapterViewHolder(itemView);
    }

    /**
     * Stores the caller's list itself; a null list makes the next getItemCount throw
     * NullPointerException.
     */
    public void setChapters(List<ChapterBean> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored. isAdd true appends after the last row, and false inserts before the
     * first row while keeping the page's order. For example, [5, 6] plus [3, 4] with false gives
     * [3, 4, 5, 6]. Duplicates are not filtered.
     */
    public void addChapters(List<ChapterBean> chapters,boolean isAdd) {
        if (chapters == null) return;
        if(isAdd){
            this.chapters.addAll(chapters);
        }else{
            this.chapters.addAll(0,chapters);
        }
        notifyDataSetChanged();
    }
}
