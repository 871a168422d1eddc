/*
 * Uploads music ids to a cloud list, and the list name given to the constructor doubles as the
 * cloud mode in getCgiProperties.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class MusicIdsUploadCall extends BaseCloudRequest<MusicIdsUploadRequest> {
  private CloudMusicList list;

  private long[] musicIds;

  private String listName;

  private boolean enabled = false;

  /**
   * This constructor leaves listName null, so the cloud mode is null unless the other constructor
   * is used.
   */
  public MusicIdsUploadCall() {}

  public long getListId() {
    return (this.list != null) ? this.list.getId() : 0L;
  }

  public MusicIdsUploadCall(String listName) {
    this.listName = listName;
  }

  public long[] getMusicIds() {
    return this.musicIds;
  }

  public String getListName() {
    return this.listName;
  }

  public void setList(CloudMusicList list) {
    this.list = list;
  }

  /**
   * The array reference is stored as given, without copying.
   */
  public void setMusicIds(long[] musicIds) {
    this.musicIds = musicIds;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode(this.listName);
  }
}
