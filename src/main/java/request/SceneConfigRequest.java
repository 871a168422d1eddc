package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The scene configuration.
 */
public class SceneConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SCENE");
    }
}
