/*
 * Holds the ScanConfig that FileScanner and DirectoryScanner read: the set of dotted extensions to
 * scan, ignored directories and files, and the duration and size switches. prepare clears
 * everything and reloads formats, so ignored paths must be added after it; reset clears them at
 * scan end, and checkDuration decides whether each Music is long enough to keep.
 */
package app.scan2;

import audioformat.AudioFormats;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;

import scanner.ScanConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描设置。
 */
public class ScanFilter {

	public ScanConfig filter = new ScanConfig();

	/**
	 * 加载扫描的音乐格式。
	 */
	private void loadFormats() {
		ArrayList<String> formatList = AudioFormats.getSupportedFormats();
		formatList.add("ogg");

		// 合并解码器支持的格式
		List<String> settingFormatsList = DecoderManager.getSupportedExtensions();

		// Merging through a HashSet keeps an extension named by both sources once, e.g. "mp3" in
		// both lists is added once; list order is not kept.
		if(settingFormatsList != null && !settingFormatsList.isEmpty()){
			Set set = new HashSet();
			for (String format : settingFormatsList) {
				set.add(format);
			}
			for (String format: formatList) {
				set.add(format);
			}
			formatList.clear();
			for (Object aSet : set) {
				formatList.add((String) aSet);
			}
		}

		// A dot is added where missing so entries match getFormat's output such as ".mp3".
		for (String format : formatList) {
            if (!format.startsWith("."))
                filter.getFormats().add("." + format);
            else
                filter.getFormats().add(format);
        }
	}

	/**
	 * 添加扫描过滤的目录
	 *
	 * @param path
	 *            目录
	 */
	public void addIgnoredDir(String path) {
		// One trailing slash is removed so the entry equals the absolute path FileScanner compares
		// against.
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		filter.getIgnoredDirs().add(path);
	}

	public void reset() {
		filter.getIgnoredDirs().clear();
		filter.getIgnoredFiles().clear();
		filter.getFormats().clear();
	}

	/**
	 * 准备扫描：重置过滤条件并重新加载格式。
	 *
	 * @param filterDuration 是否按时长过滤
	 * @param bFilterIgnoredList 为 true 时调用 {@link #onReset()}
	 */
	public void prepare(boolean filterDuration, boolean bFilterIgnoredList) {
		reset();
		if (bFilterIgnoredList) {
			onReset();
		}
		filter.setFilterDuration(filterDuration);
		if (!filterDuration) {
			filter.setFilterFileSize(false);
		}
		loadFormats();
	}

	/**
	 * 添加扫描过滤的文件
	 *
	 * @param path
	 *            文件
	 */
	public void addIgnoredFile(String path) {
		filter.getIgnoredFiles().add(path);
	}

	/**
	 * 是否可作为扫描歌曲。
	 */
	public boolean checkDuration(Music music) {
		if (music == null)
			return false;
		if (!filter.isFilterDuration())
			return true;
		int duration = music.duration;
		// A duration of zero or below counts as unknown and passes; only a positive duration under
		// the configured minimum is rejected.
		if (duration > 0 && duration < filter.getMinDuration()) {
			return false;
		}
		return true;
	}

	public void onReset() {
	}
}
