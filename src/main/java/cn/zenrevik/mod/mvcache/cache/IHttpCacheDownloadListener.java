/*
 * Callbacks fired as a cache file is created, resumed, written, fails or is saved; each one gets
 * the node describing that file.
 */
package cn.zenrevik.mod.mvcache.cache;

public interface IHttpCacheDownloadListener {
	void onCacheCreated(CacheFilterNode node);
	void onProgress(CacheFilterNode node,int prog);
	void onCacheResumed(CacheFilterNode node,long prevSize);
	void onError(CacheFilterNode node,Exception e);
	void onCacheSaved(CacheFilterNode node);
}
