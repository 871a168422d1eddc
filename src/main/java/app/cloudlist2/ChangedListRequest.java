/*
 * Request for a cloud list's changed music; it holds the list and sends the fixed
 * FETCH_CHANGED_MUSIC_LIST_BY_PID command in CLOUD mode, the same string getCommand returns.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ChangedListRequest extends CloudRequestBase {
  private CloudMusicList list;

  public CloudMusicList getList() {
    return this.list;
  }

  public String getCommand() {
    return "FETCH_CHANGED_MUSIC_LIST_BY_PID";
  }

  public void setList(CloudMusicList list) {
    this.list = list;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode(getCommand());
  }
}
