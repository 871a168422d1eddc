/*
 * Pairs the file to zip with its zip path, filled by buildResult.
 */
package app.upload;

import java.io.File;

public class UploadResult {

    public File sourceFile;
    public String zipPath;
}
