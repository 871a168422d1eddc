/*
 * The request form of a music id upload: it holds a list and ids and sends its constructor-given
 * listName as the cloud mode.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class MusicIdsUploadRequest extends CloudRequestBase {
  private CloudMusicList list;

  private long[] musicIds;

  private String listName;

  private boolean enabled = false;

  /**
   * listName stays null with this constructor, and no setter changes it later.
   */
  public MusicIdsUploadRequest() {}

  public MusicIdsUploadRequest(String listName) {
    this.listName = listName;
  }

  public String getListName() {
    return this.listName;
  }

  public void setList(CloudMusicList list) {
    this.list = list;
  }

  public void setMusicIds(long[] musicIds) {
    this.musicIds = musicIds;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode(this.listName);
  }
}
