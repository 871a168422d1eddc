/*
 * Streams downloaded bytes for one Music into a .cat file in cacheDir, named by cacheKey, and
 * reports each stage to an optional listener through a shared CacheFilterNode. A caller starts
 * with createCacheFile, or with openForAppend to resume an existing file, then feeds writeData. It
 * ends with saveFinished, which renames the file to .mp4, or with saveUnfinished, which keeps the
 * file only if it exceeds 1 MiB. Every public method except copyFinishedFile is synchronized and
 * ignores any Music that is not the same object as the held music field. Once failed is set,
 * writeData and both save methods do nothing.
 */
package cn.zenrevik.mod.mvcache.cache;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HttpCacheFilterImpl implements IHttpCacheFilter {
	/**
	 * Optional; each callback is guarded by a null check.
	 */
	IHttpCacheDownloadListener listener;
	Music music;
	String quality;
	String cacheKey;
	String cacheDir;
	File cacheFile;
	FileOutputStream outputStream;
	/**
	 * Created lazily by createCacheFile or openForAppend, only when a listener is set, then reused
	 * across callbacks.
	 */
	CacheFilterNode cacheNode;

	/**
	 * Set on an open or write error; after that, writeData, saveUnfinished and saveFinished return
	 * at once.
	 */
	boolean failed;

	/**
	 * True once bytes have been written since the stream was last closed by a save; both save
	 * methods skip when it is false.
	 */
	private boolean written;
	private boolean released;

	/**
	 * Share of totalSize already written, truncated to an int: 3 MiB of 12 MiB gives 0.25 * 100 =
	 * 25.
	 */
	private int calcPercent(long writedSize, long totalSize) {
		return (int) (writedSize * 1.0f / totalSize * 1.0f * 100.0f);
	}

	/**
	 * Copies the finished .mp4 from cacheDir into DirUtils.getDirectory(21) under the same name.
	 * The source is deleted only if fileCopy reports success. Returns the new absolute path, or
	 * null when the source is missing or the copy fails.
	 */
	@Override
	public String copyFinishedFile() {
		File file = new File(cacheDir + this.cacheKey + ".mp4");
		if (file.exists()) {
			File targetFile = new File(DirUtils.getDirectory(21)
					+ this.cacheKey + ".mp4");
			boolean ret = KwFileUtils.fileCopy(file, targetFile);
			if (ret) {
				file.delete();
				return targetFile.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Reopens an existing .cat file in append mode and reports its current length through
	 * onCacheResumed; it does nothing if the file is absent. A FileNotFoundException marks failed
	 * and drops the stream and file without notifying the listener.
	 */
	@Override
	public synchronized void openForAppend(Music music, int oldCacheId,
			long urlContentSize) {
		if (released)
			return;
		if (music == null || music != this.music)
			return;
		cacheFile = new File(cacheDir + cacheKey + "." + "cat");
		if (cacheFile.exists()) {
			try {
				outputStream = new FileOutputStream(cacheFile, true);
				LogMgr.debug("CacheWrite", "loadCacheFileToAppend--" + "-->"
						+ "old file size:" + cacheFile.length());
				if (listener != null) {
					if (cacheNode == null) {
						cacheNode = new CacheFilterNode();
					}
					cacheNode.cacheFile = cacheFile.getAbsolutePath();
					cacheNode.cacheId = this.music.f;
					cacheNode.cacheFileSize = cacheFile.length();
					cacheNode.urlContentSize = urlContentSize;
					cacheNode.quality = this.quality;
					listener.onCacheResumed(cacheNode, cacheFile.length());
				}

			} catch (FileNotFoundException e) {

				failed = true;
				outputStream = null;
				this.cacheFile = null;
			}

		}
	}

	/**
	 * Appends bufferSize bytes and flushes each time, so cacheFile.length() already includes this
	 * write when progress is computed against urlContentSize. With no open stream it returns
	 * silently. An IOException reports onError when a node exists and sets failed, so later writes
	 * stop.
	 */
	@Override
	public synchronized void writeData(Music music, byte[] buffer,
			int bufferSize) {
		if (released)
			return;
		if (failed)
			return;

		if (music == null || music != this.music)
			return;

		if (cacheKey == null)
			return;
		if (outputStream != null) {
			try {
				written = true;
				outputStream.write(buffer, 0, bufferSize);
				outputStream.flush();
				if (listener != null) {
					cacheNode.cacheFileSize = cacheFile.length();
					int percent = calcPercent(cacheFile.length(),
							cacheNode.urlContentSize);
					int p = percent;
					listener.onProgress(cacheNode, p);
				}
			} catch (IOException e) {
				if (listener != null) {
					if (cacheNode != null) {
						cacheNode.cacheId = this.music.f;
						cacheNode.quality = this.quality;
						listener.onError(cacheNode, e);
					}
				}
				failed = true;
			}
		}
	}

	/**
	 * Any open stream is first closed through saveUnfinished, which may keep or delete that file.
	 * Then the .cat file is opened, firstData is written if given, and onCacheCreated reports
	 * cacheFileSize as firstData's length, not the file's total length. Any exception sets failed,
	 * reports onError and deletes the .cat file.
	 */
	@Override
	public synchronized void createCacheFile(Music music, byte[] firstData,
			long urlContentSize) {
		if (released)
			return;
		if (outputStream != null) {
			saveUnfinished(music);
		}
		if (music == null || music != this.music)
			return;
		boolean isAppend = false;
		cacheFile = new File(cacheDir + cacheKey + "." + "cat");
		try {
			// An existing file is extended rather than truncated.
			if (cacheFile.exists()) {

				isAppend = true;
			}
			outputStream = new FileOutputStream(cacheFile, isAppend);
			if (firstData != null) {
				written = true;
				outputStream.write(firstData, 0, firstData.length);
				outputStream.flush();

				LogMgr.debug("CacheWrite", "createCacheFile--->" + "firstdata--->"
						+ firstData.length);
			}

			if (listener != null) {
				if (cacheNode == null) {
					cacheNode = new CacheFilterNode();
				}
				cacheNode.cacheFile = cacheFile.getAbsolutePath();
				cacheNode.cacheId = this.music.f;
				cacheNode.cacheFileSize = firstData != null ? firstData.length
						: 0;
				cacheNode.urlContentSize = urlContentSize;
				cacheNode.quality = this.quality;
				listener.onCacheCreated(cacheNode);
			}
		} catch (Exception e) {

			failed = true;
			if (listener != null) {
				if (cacheNode == null) {
					cacheNode = new CacheFilterNode();
				}
				cacheNode.cacheId = this.music.f;
				cacheNode.quality = this.quality;
				listener.onError(cacheNode, e);
			}
			outputStream = null;
			try {
				if (cacheFile != null) {
					cacheFile.delete();
				}
			} catch (Exception e1) {
			}
			cacheFile = null;
		}

	}

	/**
	 * True only when music is the held instance and its .cat file exists; a finished .mp4 does not
	 * count.
	 */
	@Override
	public synchronized boolean hasCache(Music music) {
		if (music == null || music != this.music)
			return false;
		if (cacheKey != null) {
			File file = new File(cacheDir + cacheKey + "." + "cat");
			return file.exists();
		} else
			return false;
	}

	/**
	 * Closes the stream and keeps the partial .cat file only if it is larger than 1,048,576 bytes,
	 * then reports onCacheSaved; smaller files are deleted. cacheFile is cleared either way, so
	 * further writes need a new createCacheFile or openForAppend. Exceptions are swallowed.
	 */
	@Override
	public synchronized void saveUnfinished(Music music) {
		if (failed)
			return;
		if (music == null || music != this.music)
			return;
		if (!written)
			return;
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
				this.written = false;
				// E.g. 800 KB written is deleted, while 1.5 MB is kept.
				if (this.cacheFile != null && this.cacheFile.length() > 1024 * 1024) {
					LogMgr.debug("CacheWrite", "saveUnfinishCacheFile-->"
							+ "save file:" + this.cacheFile.length());

					if (listener != null) {
						cacheNode.cacheFileSize = this.cacheFile.length();
						listener.onCacheSaved(cacheNode);
					}
				} else {
					if (cacheFile != null) {
						cacheFile.delete();
					}
				}
				this.cacheFile = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Closes the stream and renames the .cat file to .mp4 in the same directory. It then reports
	 * onCacheSaved with both sizes and the path taken from the renamed file. Exceptions are
	 * swallowed.
	 */
	@Override
	public synchronized void saveFinished(Music music) {
		if (failed)
			return;
		if (music == null || music != this.music)
			return;
		if (!written)
			return;
		if (outputStream != null && cacheFile != null) {
			try {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
				this.written = false;
				Thread.sleep(0);
				File newFile = new File(cacheDir + cacheKey + "." + "mp4");
				cacheFile.renameTo(newFile);
				LogMgr.debug("CacheWrite", "saveFinishCacheFile--" + "-->"
						+ "rename file:" + newFile.getName());
				if (listener != null && cacheNode != null) {
					cacheNode.cacheFileSize = newFile.length();
					cacheNode.urlContentSize = newFile.length();
					cacheNode.cacheFile = newFile.getAbsolutePath();
					listener.onCacheSaved(cacheNode);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same test as hasCache, but returns the .cat File itself, or null.
	 */
	@Override
	public synchronized File getCacheFile(Music music) {
		if (music == null || music != this.music)
			return null;
		if (cacheKey != null) {
			File file = new File(cacheDir + cacheKey + "." + "cat");
			if (file.exists()) {
				return file;
			}

		}
		return null;
	}
}
