package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

/**
 * Asks for the favorite state of one music id.
 */
public class FavoriteStateRequest extends CloudRequestBase {
  private long musicId;

  public long getMusicId() {
    return this.musicId;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("MUSIC_FAVORITE_STATE");
  }
}
