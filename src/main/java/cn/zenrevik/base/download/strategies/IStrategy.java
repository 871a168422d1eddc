package cn.zenrevik.base.download.strategies;

import cn.zenrevik.base.download.BaseDownloadTask;

/**
 * 类描述：下载策略接口
 */
public interface IStrategy<T extends BaseDownloadTask> {
    /**
     * @param task：上层下载任务
     * @return：该task能否被该策略处理
     */
    boolean canHandle(T task);

    /**
     * @param task：上层下载任务
     * @return: oldUrl  为上层下载任务的url，而一个上层task可能对应多个下层template的url
     */
    String getUrl(T task);

    /**
     * @param task：上层下载任务
     * @param oldUrl     :canHandle原始url
     * @return：newUrl  :  返回为该策略下应用的实际url
     */
    String rewriteUrl(T task, String oldUrl);

    /**
     * @param task：上层下载任务
     * @return：下载后的文件路径
     * 需要应用设置的文件路径
     */
    String getFilePath(T task);
}
