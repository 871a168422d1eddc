/*
 * Maps download types, their ordinals and short aliases to the names playProcess, prefetchMusic
 * and downloadMusic.
 */
package download

import cn.zenrevik.service.DownloadProxy

object DownloadTypeInfo {
	fun getNameForOrdinal(ordinal: Int): String {
		return when (ordinal) {
			DownloadProxy.DownType.PLAY.ordinal -> "playProcess"
			DownloadProxy.DownType.PREFETCH.ordinal -> "prefetchMusic"
			DownloadProxy.DownType.SONG.ordinal -> "downloadMusic"
			else -> ""
		}
	}

	fun getTypeName(type: DownloadProxy.DownType?): String {
		return when (type) {
			DownloadProxy.DownType.PLAY -> "playProcess"
			DownloadProxy.DownType.PREFETCH -> "prefetchMusic"
			DownloadProxy.DownType.SONG -> "downloadMusic"
			else -> ""
		}
	}

	fun normalizeTypeName(type: String): String {
		return when (type) {
			"prefetch" -> "prefetchMusic"
			"down" -> "downloadMusic"
			"play" -> "playProcess"
			else -> type
		}
	}
}
