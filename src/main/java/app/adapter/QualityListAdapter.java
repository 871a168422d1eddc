/*
 * Binds QualityItem rows into QualityViewHolder. Each bind sets title and subtitle, then styles
 * the row one of two ways: VIP colors and icons for three quality codes, otherwise colors chosen
 * by skin deep mode. It then sizes and shows the cover icon according to showIcon and mirrors
 * highlighted onto the check icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.skin.SkinManager;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ViewBatchUtils;

public class QualityListAdapter extends ContextListAdapter<QualityItem> {

  public QualityListAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    QualityViewHolder itemHolder = (QualityViewHolder) holder;
    QualityItem item = getItem(position);
    itemHolder.titleText.setText(item.title);
    // Both stay 0 when context is null, which makes the cover resize below skip.
    int width = 0;
    int height = 0;
    ViewBatchUtils.setVisibility(View.VISIBLE, itemHolder.subtitleText);
    itemHolder.subtitleText.setText(item.subtitle);
    // qualityCode must hold a MusicQuality ordinal; these three codes get the VIP style whatever
    // the skin mode.
    if (item.qualityCode == MusicQuality.ZPGA501.ordinal()
            || item.qualityCode == MusicQuality.ZPLY.ordinal()
            || item.qualityCode == MusicQuality.DB.ordinal()) {
      if (context != null) {
        width = ResUtil.getDimenPixelSize(context, R.dimen.quality_vip_icon_width);
        height = ResUtil.getDimenPixelSize(context, R.dimen.quality_vip_icon_height);
      }
      itemHolder.coverIcon.setImageResource(R.drawable.ic_vip_pure);
      ViewBatchUtils.setTextColor(context.getResources().getColor(R.color.kwjx_vip_color_d), itemHolder.titleText, itemHolder.subtitleText);
      ViewBatchUtils.setImageTheme(R.drawable.icon_quality_vip_white, itemHolder.tagIcon);
      itemHolder.checkIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.list_sel_night));
    } else {
      if (context != null) {
        width = ResUtil.getDimenPixelSize(context, R.dimen.quality_icon_width);
        height = ResUtil.getDimenPixelSize(context, R.dimen.quality_icon_height);
      }
      if (SkinManager.getInstance().isDeepMode()) {
        ViewBatchUtils.setTextColor(context.getResources().getColor(R.color.kwjx_text_gray), itemHolder.titleText, itemHolder.subtitleText);
        ViewBatchUtils.setImageTheme(R.drawable.icon_quality_vip, itemHolder.tagIcon);
        itemHolder.checkIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.list_sel_s));
      } else {
        ViewBatchUtils.setTextColor(context.getResources().getColor(R.color.kwjx_text_grey_print), itemHolder.titleText, itemHolder.subtitleText);
        ViewBatchUtils.setImageTheme(R.drawable.icon_quality_vip_little, itemHolder.tagIcon);
        itemHolder.checkIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.list_sel_night));
      }
    }
    if (item.showIcon) {
      // Resized only when the item shows the icon, layout params exist and both sizes came out
      // positive.
      ViewGroup.LayoutParams pamas = itemHolder.coverIcon.getLayoutParams();
      if (pamas != null && width > 0 && height > 0) {
        pamas.width = width;
        pamas.height = height;
        itemHolder.coverIcon.setLayoutParams(pamas);
      }
    }
    // Set on every bind, so a recycled row never keeps a cover icon its item does not ask for.
    itemHolder.coverIcon.setVisibility(item.showIcon ? View.VISIBLE : View.GONE);
    // Both branches set the selected state, so a recycled check icon is reset.
    if (item.highlighted) {
      itemHolder.checkIcon.setSelected(true);
    } else {
      itemHolder.checkIcon.setSelected(false);
    }
    // Hides the tag icon on the last row, which also covers a one-row list: with 3 items, position
    // 2 gives 3 >= 3.
    if (getItemCount() <= 1 || position + 1 >= getItemCount()) {
      ViewBatchUtils.setVisibility(View.GONE, itemHolder.tagIcon);
    }
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the context passed to the constructor.
    final View view = LayoutInflater.from(context).inflate(R.layout.item_quality_list, parent, false);
    QualityViewHolder viewHolder = new QualityViewHolder(view);
    return viewHolder;
  }
}
