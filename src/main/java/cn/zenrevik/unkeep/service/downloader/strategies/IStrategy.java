/*
 * Defines the contract each download type's strategy fills: rate hints, picking save and temp
 * paths, and finishing a completed download.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public interface IStrategy {

    public float getInitDownloadRate();

    public float getPartDownloadRate();

    public String createSavePath(FinalDownloadTask task);

    public String createTempPath(FinalDownloadTask task);

    public boolean onSuccess(FinalDownloadTask task);
}
