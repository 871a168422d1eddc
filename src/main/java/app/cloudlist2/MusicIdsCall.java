/*
 * Holds a list, an array of music ids and idsText, and uses idsText itself as the cloud mode, so
 * the CGI command varies with that text.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class MusicIdsCall extends BaseCloudRequest<MusicIdsRequest> {
  private CloudMusicList list;

  private long[] musicIds;

  private String idsText;

  private boolean enabled = false;

  /**
   * The id is 0 when no list is set.
   */
  public long getListId() {
    return (this.list != null) ? this.list.getId() : 0L;
  }

  public long[] getMusicIds() {
    return this.musicIds;
  }

  public String getIdsText() {
    return this.idsText;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode(this.idsText);
  }
}
