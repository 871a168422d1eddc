/*
 * Single callback through which a resolver reports success, a message and its result.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

public interface SylaLiaListener<T extends SylaLiaResult> {
	void onSylaLiaFinished(ISylaLia sylaLia, boolean success, String msg, T result);
}
