/*
 * Mutable row model for the quality list; QualityListAdapter binds its title, subtitle,
 * qualityCode, showIcon and highlighted fields.
 */
package app.adapter;

public class QualityItem {
  public String tag;

  public int rank;

  public int sortOrder;

  public boolean selected = false;

  // 是否显示封面图标
  public boolean showIcon = false;

  // 勾选图标是否选中
  public boolean highlighted = false;
  public boolean disabled = false;

  // MusicQuality 的序号
  public int qualityCode = 0;

  public String title;
  public String subtitle;
}
