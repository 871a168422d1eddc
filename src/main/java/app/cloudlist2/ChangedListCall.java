/*
 * Describes a fetch of changed music for one cloud list and turns into a ChangedListRequest that
 * carries the same list, paging and command.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ChangedListCall extends BaseCloudRequest<ChangedListRequest> {
  private CloudMusicList list;

  public ChangedListRequest toRequest() {
    ChangedListRequest request = new ChangedListRequest();
    request.setList(this.list);
    // The list is set first, then Pn, Rn and filter type are copied, and the new request shares
    // this call's list object rather than a copy.
    copyPagingTo(request);
    return request;
  }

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
