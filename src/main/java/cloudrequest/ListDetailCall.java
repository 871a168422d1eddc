package cloudrequest;

import app.cloudlist2.BaseCloudRequest;
import app.cloudlist2.ListDetailRequest;
import app.log4.CgiLog.CgiProperties;

/**
 * Call form of ListDetailRequest: builds the request, with the same paging and filter, that
 * ListDetailParser is made for.
 */
public class ListDetailCall extends BaseCloudRequest<ListDetailRequest> {

  public ListDetailRequest getRequest() {
    ListDetailRequest request = new ListDetailRequest();
    copyPagingTo(request);
    return request;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("MUSIC_LIST_DETAIL");
  }
}
