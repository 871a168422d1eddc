package cloudrequest;

import app.cloudlist2.BaseCloudRequest;
import app.cloudlist2.FavoriteStateRequest;
import app.log4.CgiLog.CgiProperties;

/**
 * Call form of FavoriteStateRequest; type 4 is answered in the alternate format
 * (ParserFactory picks FavoriteStateParserAlt for it).
 */
public class FavoriteStateCall extends BaseCloudRequest<FavoriteStateRequest> {
  private int type;

  public int getType() {
    return this.type;
  }

  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("MUSIC_FAVORITE_STATE");
  }
}
