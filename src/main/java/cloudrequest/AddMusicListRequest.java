package cloudrequest;

import app.cloudlist2.CloudRequestBase;
import app.log4.CgiLog.CgiProperties;

/**
 * Request that adds a cloud music list; its answer is read by AddMusicListParser.
 */
public class AddMusicListRequest extends CloudRequestBase {
  @Override
  public CgiProperties getCgiProperties() {
    return new CgiProperties("CLOUD").putCloudMode("ADD");
  }
}
