/*
 * Adapter for MusicListSelection rows. Each row shows the playlist's display name and a cover
 * icon. The title colour and icon drawable come from SkinManager's current deep mode, and the
 * icon's selected state shows the row's selection.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ContextListAdapter;
import app.adapter.SimpleItemViewHolder;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

public class PlaylistAdapter extends ContextListAdapter<MusicListSelection> {
  public PlaylistAdapter(Context context) {
    super(context);
  }

  @Override
  public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    // Inflated without a parent; SimpleItemViewHolder provides titleText and coverImage.
    View v = View.inflate(context, 2131427419, null);
    return new SimpleItemViewHolder(v);
  }

  @Override
  public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    SimpleItemViewHolder simpleItemViewHolder = (SimpleItemViewHolder) holder;
    MusicListSelection musicListTag = getItem(position);
    // Colour and icon are chosen at bind time, so a change of mode appears only after the rows are
    // bound again.
    if (SkinManager.getInstance().isDeepMode()) {
      simpleItemViewHolder.titleText.setTextColor(context.getResources().getColor(2131034228));
      if (simpleItemViewHolder.coverImage != null) {
        simpleItemViewHolder.coverImage.setImageDrawable(SkinManager.getInstance().getDrawable(2131166055));
      }
    } else {
      simpleItemViewHolder.titleText.setTextColor(context.getResources().getColor(2131034578));
      if (simpleItemViewHolder.coverImage != null) {
        simpleItemViewHolder.coverImage.setImageDrawable(SkinManager.getInstance().getDrawable(2131166056));
      }
    }
    simpleItemViewHolder.titleText.setText(musicListTag.musicList.getShowName());
    // Both states are set because recycled holders keep their previous selection.
    if (musicListTag.isSelected()) {
      simpleItemViewHolder.coverImage.setSelected(true);
    } else {
      simpleItemViewHolder.coverImage.setSelected(false);
    }
  }
}
