/*
 * Caches the five views of a quality row for QualityListAdapter. Note that checkIcon is the view
 * with id image and coverIcon is the one with id icon_image.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;

public class QualityViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

  public TextView titleText;
  public TextView subtitleText;
  public ImageView coverIcon;
  public ImageView checkIcon;
  public ImageView tagIcon;

  public QualityViewHolder(View itemView) {
    super(itemView);

    titleText = itemView.findViewById(R.id.text);
    subtitleText = itemView.findViewById(R.id.sub_text);
    checkIcon = itemView.findViewById(R.id.image);
    coverIcon = itemView.findViewById(R.id.icon_image);
    tagIcon = itemView.findViewById(R.id.badge);
  }
}
