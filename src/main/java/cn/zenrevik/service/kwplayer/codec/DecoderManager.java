/*
 * Builds the list of nine supported audio file extensions on the first call and caches it in a
 * static field. Later calls return that same mutable list instance.
 */
package cn.zenrevik.service.kwplayer.codec;

import java.util.ArrayList;

/**
 * 解码器管理类。
 */
public final class DecoderManager {
	private static ArrayList<String> supportedExtensions;

	private DecoderManager() {
	}

	/**
	 * 获取所有支持的文件后缀。
	 */
	public static ArrayList<String> getSupportedExtensions() {
		if (supportedExtensions == null) {
			supportedExtensions = new ArrayList<String>();

			String[] types = {"aac", "m4a", "m4b", "mp3", "wma", "ape", "flac", "wav", "kwm" };
			int size = types.length;
			for (int i = 0; i < size; i++) {
				supportedExtensions.add(types[i]);
			}
		}
		return supportedExtensions;
	}
}
