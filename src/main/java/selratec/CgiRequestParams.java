/*
 * Each request parameter class gives the CGI log properties for its request.
 */
package selratec;

import app.log4.CgiLog;

public interface CgiRequestParams {

    CgiLog.CgiProperties getCgiProperties();
}
