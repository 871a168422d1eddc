/*
 * Asks for one music item's favorite state, carrying its musicId and a type, and always sends the
 * MUSIC_FAVORITE_STATE command.
 */
package app.cloudlist2;

import app.log4.CgiLog.CgiProperties;

public class FavoriteStateRequest extends CloudRequestBase {
  /**
   * The id defaults to 0 until setMusicId is called.
   */
  private long musicId;

  /** As FavoriteStateCall's: type 4 is answered in the alternate format. */
  private int type;

  public long getMusicId() {
    return this.musicId;
  }

  public int getType() {
    return this.type;
  }

  public void setMusicId(long musicId) {
    this.musicId = musicId;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("MUSIC_FAVORITE_STATE");
  }
}
