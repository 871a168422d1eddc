/*
 * Declares a deletion queue of file paths and the paths a deletion pass must spare.
 */
package app.download2;

public interface CacheCleaner {

    void deleteUnusedFiles(String excludePath);

    void addNeedDelete(String filePath);

    void setDownloadingPath(String path);

    void setPlayingPath(String path);

    void removeNeedDelete(String filePath);
}
