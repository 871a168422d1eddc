/*
 * Holds the views of a row with a toggle switch so binding code can reach them without further
 * lookups: several texts, a badge, two images, the ImageSwitch and the container.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import cn.zenrevik.base.uilib.ImageSwitch;

public class SwitchViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
  public RelativeLayout containerLayout;
  public TextView titleText;
  public TextView subtitleText;
  public TextView durationText;
  public TextView timeText;
  public ImageView badgeIcon;
  public ImageView coverImage;
  public ImageView actionIcon;
  public ImageSwitch toggleSwitch;

  /**
   * Each field is null if the inflated layout lacks its id, since findViewById returns null for a
   * missing view.
   */
  public SwitchViewHolder(View itemView) {
    super(itemView);
    titleText = itemView.findViewById(R.id.text);
    subtitleText = itemView.findViewById(R.id.sub_text);
    coverImage = itemView.findViewById(R.id.image);
    actionIcon = itemView.findViewById(R.id.icon_image);
    badgeIcon = itemView.findViewById(R.id.badge);
    timeText = itemView.findViewById(R.id.time);
    durationText = itemView.findViewById(R.id.duration);
    toggleSwitch = itemView.findViewById(R.id.toggle);
    containerLayout = itemView.findViewById(R.id.container);
  }
}
