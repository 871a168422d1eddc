/*
 * Lists Music entries in a RecyclerView and marks the one equal to the current music reported by
 * ServiceHub's network info. The current row gets a playing background and highlight-colored text.
 * Its index number is replaced by a Lottie animation that loops during playing or buffering and
 * pauses otherwise. Other rows show their position and default colors. setMusics replaces the list
 * and addMusics adds pages at either end, each followed by a full refresh.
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

import app.player5.ServiceHub;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.service.PlayProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter {
    /**
     * Must be mutable, since addMusics calls addAll on it; getMusics returns this same list, not a
     * copy.
     */
    private List<Music> musics;
    private Context context;

    public MusicAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public MusicAdapter(Context context, List<Music> musics) {
        this.musics = musics;
        this.context = context;
    }

    public List<Music> getMusics() {
        return musics;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    public static class MusicViewHolder extends ItemViewHolder {
        private TextView indexText;
        private TextView titleText;
        private TextView artistText;
        private LottieAnimationView animationView;
        private View highlightView;

        public MusicViewHolder(View itemView) {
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
        MusicViewHolder myHolder = (MusicViewHolder) holder;
        Music cd = musics.get(position);
        myHolder.titleText.setText(cd.name);
        myHolder.artistText.setText(cd.artist);
        // Looked up again for every bound row, so the highlight follows what ServiceHub reports at
        // bind time, and a row only changes after it is rebound.
        if (cd.equals(ServiceHub.getNetworkInfo().getCurrentMusic())) {
            myHolder.highlightView.setBackgroundResource(R.drawable.bg_music_playing);
            myHolder.animationView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceHub.getNetworkInfo().getStatus();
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
            // Every property set for the current row is reset here because holders are recycled;
            // without setBackground(null), a reused row would keep the playing background.
            myHolder.animationView.setVisibility(View.GONE);
            myHolder.animationView.cancelAnimation();
            myHolder.indexText.setVisibility(View.VISIBLE);
            // The index is the 0-based adapter position: the first row shows 0 and the fifth shows
            // 4.
            myHolder.indexText.setText(position + "");

            myHolder.highlightView.setBackground(null);
            myHolder.titleText.setTextColor(context.getResources().getColor(R.color.global_main_title_color));
            myHolder.artistText.setTextColor(context.getResources().getColor(R.color.global_media_sub_title_color));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context from KwApp rather than the parent's; attachToRoot
        // is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.listview_item_music_car, parent, false);
        return new MusicViewHolder(itemView);
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    /**
     * Null is ignored. isAdd true appends, and false puts the whole page before the existing rows
     * in its own order, e.g. [3, 4] onto [5] gives [3, 4, 5].
     */
    public void addMusics(List<Music> musics,boolean isAdd) {
        if (musics == null) return;
        if(isAdd){
            this.musics.addAll(musics);

        }else{
            this.musics.addAll(0,musics);
        }
        notifyDataSetChanged();
    }
}
