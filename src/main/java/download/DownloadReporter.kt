/*
 * Routes download info-file operations to a storage provider chosen by source type. Every public
 * call resolves its provider again through selectDownloader and keeps nothing between calls, so a
 * customizer strategy is picked up on each call. Only source type 5 can get a provider from the
 * SDK customizers. Any other type, or type 5 with no matching strategy, uses a fallback that
 * forwards each call to DownCacheMgr.
 */
package download

import app.sdk.SdkCustomizerHolder
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import provider.DownloadStrategyProvider
import java.io.File

object DownloadReporter {
	/**
	 * Pure pass-through to DownCacheMgr, used whenever no strategy provider is found.
	 */
	private val fallbackDownloader = object : DownloadFileProvider {
		override fun createInfoFile(path: String?, type: DownloadProxy.DownType, bitrate: Int): File {
			return DownCacheMgr.createInfoFile(path, type, bitrate)
		}

		override fun getBitrateFromInfoFile(path: String?): Int {
			return DownCacheMgr.getBitrateFromInfoFile(path)
		}

		override fun writeInfoFileWithBitrate(file: File?, downType: DownloadProxy.DownType, bitrate: Int) {
			DownCacheMgr.writeInfoFileWithBitrate(file, downType, bitrate)
		}

		override fun findInfoFile(path: String?): File? {
			return DownCacheMgr.findInfoFile(path)
		}

		override fun readInfoBitrate(file: File?) : Int {
			return DownCacheMgr.readInfoBitrate(file)
		}
	}

	// Source type 5 may supply its own provider; everything else uses the cache manager.
	private fun selectDownloader(sourceType: Int): DownloadFileProvider {
		// Only source type 5 asks the SDK customizers for a strategy. A missing entry falls back
		// to the cache manager.
		var provider: DownloadFileProvider? = null
		if (sourceType == 5) {
			val strategy = SdkCustomizerHolder.PROXY.customizers
				.firstNotNullOfOrNull { it.getSdkResult(sourceType) as? DownloadStrategyProvider }
			if (strategy != null) {
				provider = strategy.getStorage()
			}
		}
		// Also covers a strategy whose storage is null, so callers always get a provider.
		return provider ?: fallbackDownloader
	}

	fun createInfoFile3(sourceType: Int, path: String?, type: DownloadProxy.DownType, bitrate: Int): File {
		return selectDownloader(sourceType).createInfoFile(path, type, bitrate)
	}

	fun getTempFile(sourceType: Int, path: String?): File? {
		return selectDownloader(sourceType).findInfoFile(path)
	}

	/**
	 * Returns whatever readInfoBitrate yields for the given file.
	 */
	fun getFileStatus(sourceType: Int, file: File?): Int {
		return selectDownloader(sourceType).readInfoBitrate(file)
	}

	fun getDownloadStatus(sourceType: Int, path: String?): Int {
		return selectDownloader(sourceType).getBitrateFromInfoFile(path)
	}

	fun updateInfoFile(sourceType: Int, file: File?, type: DownloadProxy.DownType, bitrate: Int) {
		selectDownloader(sourceType).writeInfoFileWithBitrate(file, type, bitrate)
	}
}
