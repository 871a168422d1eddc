/*
 * Fetches one cloud list's detail under MUSIC_LIST_DETAIL, and getListId falls back to 0 when no
 * list is held.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ListDetailRequest extends CloudRequestBase {
  private CloudMusicList list;

  private int filterType = 0;

  private int sortType = 0;

  public long getListId() {
    return (this.list != null) ? this.list.getId() : 0L;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("MUSIC_LIST_DETAIL");
  }

  /**
   * The filter type lives in this class's own field, default 0, so the inherited storage is
   * bypassed, including when copyPagingTo sets it.
   */
  @Override
  public int getFilterType() {
    return this.filterType;
  }

  @Override
  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }
}
