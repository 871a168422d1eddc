/*
 * The request form of a cloud list sync: it holds the list and an action code and picks its CGI
 * command from that code.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ListSyncRequest extends CloudRequestBase {
  private CloudMusicList list;

  private int action;

  /**
   * Without a list, getListId gives 0 and getListName gives null, so callers can read both before
   * any list is set.
   */
  public long getListId() {
    return (this.list != null) ? this.list.getId() : 0L;
  }

  public String getListName() {
    return (this.list != null) ? this.list.getName() : null;
  }

  public int getAction() {
    return this.action;
  }

  // Maps the sync action code to its CGI command; unknown codes give null.
  public String getActionName() {
    String str;
    switch (this.action) {
      case 1:
        str = "ADD";
        return str;
      case 2:
        str = "DEL";
        return str;
      case 3:
      case 5:
        str = "UPDATE";
        return str;
      case 4:
        str = "ADD";
        return str;
    } 
    return null;
  }

  public void setList(CloudMusicList list) {
    this.list = list;
  }

  public void setAction(int action) {
    this.action = action;
  }

  @Override
  public CgiProperties getCgiProperties() {
    // Codes 1 and 4 both send ADD, and any code outside 1 to 5 sends a null cloud mode.
    return new CgiProperties("CLOUD").putCloudMode(getActionName());
  }
}
