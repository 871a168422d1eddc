/*
 * Holds a title, a badge and two images of a simple row, looked up once in the constructor.
 * coverImage is the view with id image, and actionIcon is the one with id icon_image.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;

public class SimpleItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

  public TextView titleText;
  public ImageView badgeIcon;
  public ImageView coverImage;
  public ImageView actionIcon;

  public SimpleItemViewHolder(View itemView) {
    super(itemView);

    titleText = itemView.findViewById(R.id.text);
    coverImage = itemView.findViewById(R.id.image);
    actionIcon = itemView.findViewById(R.id.icon_image);
    badgeIcon = itemView.findViewById(R.id.badge);
  }
}
