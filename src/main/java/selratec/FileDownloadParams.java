/*
 * Read-only holder of a file's name, size and MD5, with null CGI properties.
 */
package selratec;

import app.log4.CgiLog;

public class FileDownloadParams implements CgiRequestParams {

    private String name;
    private long size;
    private String md5;

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
