/*
 * Holds the views of one track row and switches that row between its playing and idle look. The
 * constructor looks up each child view once, and the adapter calls updatePlayState on every bind
 * after it has set the row's text colours, so the title colour chosen here for the current track
 * wins. For the current track the index number gives way to an equalizer image. That image
 * animates only while the player status is PLAYING or BUFFERING.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.service.PlayProxy;

public class MusicItemHolder extends  BaseRecyclerAdapter.ItemViewHolder {
    public TextView titleText;
    public TextView indexText;
    public TextView subtitleText;
    public IconFontTextView playIcon;
    public IconFontTextView moreIcon;
    public IconFontTextView deleteIcon;
    public ImageView statusIcon;
    public ImageView rankIcon;
    public ImageView equalizerIcon;
    public FrameLayout playContainer;
    public FrameLayout moreContainer;

    /**
     * A view lacking one of these ids leaves that field null, and updatePlayState uses the fields
     * without null checks.
     */
    public MusicItemHolder(View view) {
        super(view);
        titleText = view.findViewById(androidx.media.R.id.text);
        indexText = view.findViewById(R.id.musicIndex);
        subtitleText = view.findViewById(R.id.artist_text);
        playIcon = view.findViewById(R.id.play);
        moreIcon = view.findViewById(R.id.more);
        deleteIcon = view.findViewById(R.id.delete);
        statusIcon = view.findViewById(R.id.status);
        rankIcon = view.findViewById(R.id.rank);
        equalizerIcon = view.findViewById(R.id.equalizer_view);
        playContainer = view.findViewById(R.id.playViewContainer);
        moreContainer = view.findViewById(R.id.moreViewContainer);
    }

    /**
     * Only isCurrent and darkTheme steer the result. Both branches reset each view they touch,
     * because a recycled holder still carries the previous row's state.
     */
    public void updatePlayState(boolean darkTheme, Music music, boolean isCurrent, int position) {
        if (isCurrent) {

            ViewBatchUtils.setVisibility(View.GONE, indexText);
            equalizerIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceHub.getNetworkInfo().getStatus();
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kwcar_bf2));
                // The cast needs kwcar_bf2 to resolve to an AnimationDrawable, or it throws;
                // setOneShot(false) makes the animation loop until the drawable is replaced.
                AnimationDrawable animationDrawable = (AnimationDrawable) equalizerIcon.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kwcar_bf));

            }
            // The playing background and title colour come in a deep pair and a light pair, picked
            // by the theme flag the adapter passes in.
            if (darkTheme) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.kwc_deep_item_playing), itemView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0045_color), titleText);

            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.kwc_manbo_item_playing), itemView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0013_color), titleText);
            }
            titleText.getPaint().setFakeBoldText(true);
        } else {
            equalizerIcon.setVisibility(View.GONE);
            // Setting the static image even while the view is hidden drops any running
            // AnimationDrawable from this recycled view.
            equalizerIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kwcar_bf));
            // Null clears the playing background that the current-row branch sets.
            itemView.setBackground(null);
            ViewBatchUtils.setVisibility(View.VISIBLE, indexText);
            titleText.getPaint().setFakeBoldText(false);
        }
    }
}
