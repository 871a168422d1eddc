/*
 * Asks for a user's cloud music lists with the fixed USER_MUSICLIST command, and userId can only
 * be read here.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

public class UserListCall extends BaseCloudRequest<UserListRequest> {
  private String userId;

  public String getUserId() {
    return this.userId;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("USER_MUSICLIST");
  }
}
