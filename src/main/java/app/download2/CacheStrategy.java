/*
 * Declares how cache items are chosen for deletion and then forgotten.
 */
package app.download2;

import java.util.List;

public interface CacheStrategy {

    DownloadedItem pickItemToDelete(List<DownloadedItem> items);

    boolean hasDeletable(List<DownloadedItem> items);

    void removeItem(DownloadedItem item);
}
