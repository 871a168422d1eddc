/*
 * Read-only name holder whose CGI properties are null.
 */
package selratec;

import app.log4.CgiLog;

public class NameParams implements CgiRequestParams {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
