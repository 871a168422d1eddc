/*
 * Mutable snapshot of one cache file: its id, quality, path, current size and expected total size.
 * It is passed to the download listener callbacks.
 */
package cn.zenrevik.mod.mvcache.cache;

public final class CacheFilterNode {
	public long cacheId;
	public String quality;
	public String cacheFile;
	public long cacheFileSize;
	public long urlContentSize;
	public CacheFilterNode(){}
	@Override
	public String toString() {
		return "CacheFilterNode [cacheId=" + cacheId + ",\n quality=" + quality
				+ ",\n cacheFile=" + cacheFile + ",\n cacheFileSize="
				+ cacheFileSize + ",\n urlContentSize=" + urlContentSize + "]";
	}
	
}
