/*
 * Request for a user's cloud music lists that always sends USER_MUSICLIST, with a getter but no
 * setter for userId.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

public class UserListRequest extends CloudRequestBase {
  private String userId;

  public String getUserId() {
    return this.userId;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("USER_MUSICLIST");
  }
}
