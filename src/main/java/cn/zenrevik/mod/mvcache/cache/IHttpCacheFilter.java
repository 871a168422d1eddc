/*
 * Contract for caching one Music download in a file: create or reopen the file, append data, save
 * it as finished or partial, then query it or copy it out.
 */
package cn.zenrevik.mod.mvcache.cache;

import cn.zenrevik.base.bean.Music;

import java.io.File;

public interface IHttpCacheFilter {
	String copyFinishedFile();

	void openForAppend(Music music, int oldCacheId, long urlContentSize);

	void writeData(Music music, byte[] buffer, int bufferSize);

	void createCacheFile(Music music, byte[] firstData, long urlContentSize);

	boolean hasCache(Music music);

	void saveUnfinished(Music music);

	void saveFinished(Music music);

	File getCacheFile(Music music);
}
