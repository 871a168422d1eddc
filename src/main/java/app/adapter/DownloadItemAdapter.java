/*
 * Binds download tasks into list rows. setData swaps in the task list and refreshes every row, and
 * onCreateViewHolder takes a holder from UiBridge when it offers one, otherwise it inflates a
 * DownloadViewHolder. onBindViewHolder first hides every optional view, then shows the status text
 * and progress bar only for the task states it handles. Each bind reapplies skin colors and ends
 * with the bindExtra hook.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import app.playback3.CollectionUtils;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.download.bean.DownloadTask;

import java.util.List;

public class DownloadItemAdapter extends BaseRecyclerAdapter {
  private List<DownloadTask> items = null;
  private ListType listType;

  @Override
  public void onBindViewHolder(ItemViewHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    final DownloadTask task = getItem(position);
    // The cast requires every holder, including any from UiBridge, to be a DownloadViewHolder, or
    // binding throws ClassCastException.
    final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
    // One-based index padded to two digits: position 0 gives "01", position 8 gives "09", position
    // 9 gives "10", and position 99 gives "100" with no padding.
    String idx = "" + (position + 1);
    if ((position + 1) < 10) {
      idx = "0" + idx;
    }
    viewHolder.indexText.setText(idx);
    viewHolder.deleteIcon.setTag(position);
    viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ServiceHub.getDownloadMgr().containsItem(task)) {
          ToastUtil.postDefaultShow("已删除");
        } else {
          ToastUtil.postDefaultShow("删除失败");
        }
      }
    });
    // Holders are recycled, so the optional views are reset to hidden here, and the state switch
    // below turns back on only what the current task needs.
    viewHolder.statusText.setVisibility(View.GONE);
    viewHolder.progressBar.setVisibility(View.GONE);
    viewHolder.applyTheme();
    viewHolder.playIcon.setVisibility(View.GONE);
    viewHolder.indexText.setVisibility(View.VISIBLE);
    viewHolder.sizeText.setVisibility(View.GONE);
    ViewBatchUtils.setVisibility(View.GONE, viewHolder.flagIcon);
    // The title is left empty when task.music is null.
    viewHolder.titleText.setText(task.music != null ? task.music.name : "");
    // progress is scaled by 100 onto a bar with max 100. The int cast truncates, so 0.4567 fills
    // 45 while the Downloading text shows 45.67%.
    viewHolder.progressBar.setMax(100);
    viewHolder.progressBar.setProgress((int) (task.progress * 100));
    final Music music = task.music;
    // The VIP icon shows only for tracks that are neither free, local nor purchased.
    if (music != null) {
      if (music.isFree() || music.isLocal() || music.isPurchased()) {
        viewHolder.vipIcon.setVisibility(View.GONE);
      } else {
        viewHolder.vipIcon.setVisibility(View.VISIBLE);
      }
    }

    // Waiting and Preparing share one branch. Any state not listed here keeps both the status text
    // and the progress bar hidden.
    switch (task.state) {
      case Waiting:
      case Preparing:
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.statusText.setText("等待中");
        break;
      case Downloading:
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.statusText.setText(StringUtils.format("%.2f", task.progress * 100) + "%");
        break;
      case Paused:
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.statusText.setText("暂停");
        break;
      case Failed:
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.statusText.setText("下载失败");
        break;
    }

    // Called last, so a subclass override sees, and can change, everything bound above.
    viewHolder.bindExtra(position);
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // UiBridge may provide its own holder; a null answer falls back to the default layout.
    ItemViewHolder holder = UiBridge.impl.get().createViewHolder(this, parent, viewType);
    if (holder != null) {
      return holder;
    }
    final View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_download_list_key, parent, false);
    return new DownloadViewHolder(view);
  }

  /**
   * Looks up the row's views once. Subclasses can reach the text views directly but not the icons,
   * which are private.
   */
  public static class DownloadViewHolder extends ItemViewHolder {

    private ProgressBar progressBar;
    private ImageView vipIcon;
    private ImageView flagIcon;
    protected TextView titleText;
    protected TextView statusText;
    protected TextView sizeText;
    protected TextView indexText;
    private IconFontTextView deleteIcon;
    private IconFontTextView playIcon;

    public DownloadViewHolder(View view) {
      super(view);
      titleText = view.findViewById(androidx.media.R.id.text);
      progressBar = view.findViewById(R.id.download_list_item_progress_bar);
      statusText = view.findViewById(R.id.download_list_item_progress_text);
      indexText = view.findViewById(R.id.music_index_text);
      sizeText = view.findViewById(R.id.text_total_size);
      playIcon = view.findViewById(R.id.icon_play);
      deleteIcon = view.findViewById(R.id.icon_delete);
      vipIcon = view.findViewById(R.id.vip_icon);
      flagIcon = view.findViewById(R.id.download_flag_icon);
    }

    /**
     * Empty hook for subclasses, run at the end of each bind with the row position.
     */
    protected void bindExtra(int position) {
    }

    /**
     * Picks one text color in deep mode and another otherwise, and applies it to all six text
     * views. It runs on every bind, so a skin switch shows once rows redraw.
     */
    public void applyTheme() {
      if (SkinManager.getInstance().isDeepMode()) {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_item_title_normal_deep_color),
                deleteIcon, titleText, statusText, sizeText, playIcon, indexText);
      } else {
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_text_grey_print_desc),
                deleteIcon, titleText, statusText, sizeText, playIcon, indexText);
      }
    }
  }

  @Override
  public int getItemCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  /**
   * Replaces the list and calls notifyDataSetChanged, so every visible row rebinds. The debug log
   * records the new count.
   */
  public void setData(List<DownloadTask> items) {
    this.items = items;
    LogManager.debug("DownloadItemAdapter", "[setData] " + getItemCount());
    notifyDataSetChanged();
  }

  @Override
  public DownloadTask getItem(int position) {
    return CollectionUtils.getOrNull(items, position);
  }

  public void setListType(ListType listType) {
    this.listType = listType;
  }
}
