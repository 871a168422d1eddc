/*
 * DataLoader specialised to deliver ad entities wrapped in a DownloadBundle.
 */
package app.tencent;

import app.ad2.BelreTorEntity;
import app.download7.DownloadBundle;
import app.loader.DataLoader;

public interface AdDataLoader extends DataLoader<DownloadBundle<BelreTorEntity>> {
}
