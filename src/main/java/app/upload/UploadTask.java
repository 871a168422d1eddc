/*
 * One upload request: source path, extra params, name and callback.
 */
package app.upload;

import java.util.HashMap;

public class UploadTask {

    public HashMap<String, String> params;
    public String filePath;
    public String name;
    public UploadCallback callback;
}
