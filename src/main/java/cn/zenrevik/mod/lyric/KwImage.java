/*
 * Fetches, caches and reloads cover images and background images for a Music item. The image kind
 * is chosen per instance through setImageType. downloadPic asks a lookup URL for a text body,
 * which is either "NO_PIC" or CRLF-separated image URLs, downloads the first image and stores it
 * through CacheMgr under the getFileName key. downloadBackgrounds saves several backgrounds into
 * cacheDir under MD5-prefixed names and, when no new image arrives, falls back to
 * readBackgroundFromLocal. That method picks among those files and asks observers asynchronously
 * for more when fewer than five exist. The static picIndex is shared by all instances, and the
 * per-instance cancelled flag stops background downloads once cancelDownload is called.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CdnUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IBigBackgroundDownloadObserver;
import cn.zenrevik.mod.lyric.LyricsDefine.BitmapInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.ImageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KwImage {
	/**
	 * Selects the naming suffix, the lookup URL builder and the decode path; while null, the
	 * non-vinyl path of downloadPic returns null and cachePic keys files without a type suffix.
	 */
	private ImageType imageType;
	/**
	 * Set to true when the lookup answers "NO_PIC"; nothing in this class clears it again.
	 */
	public boolean noPicFlag = false;

	private static String cacheCategory = "ARTISTPIC_CACHE";
	/**
	 * Built from the same category name that CacheMgr is given, and scanned directly by
	 * readBackgroundFromLocal for background files.
	 */
	private static final String cacheDir = DirUtils.getDirectory(3) + "CacheMgr/" + cacheCategory + File.separator;
	private static final String pictureDir = DirUtils.getDirectory(17);
	/**
	 * Once set by cancelDownload it is never cleared here, so a cancelled instance refuses every
	 * later downloadBackgrounds call.
	 */
	private boolean cancelled = false;
	
	/**
	 * Static, so background rotation continues across instances and songs.
	 */
	private static int picIndex = 0;
	
	/**
	 * Builds the cache key. For artist "A", album "B" and a type whose tag is T it gives "A_B_T",
	 * or "vinylA_B_T" when the cover type is 1. When both fields are missing it uses the song name
	 * for online tracks and the file name for local ones.
	 */
	public static String getFileName(Music music, ImageType type) {
		if (music == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();

		// Taken together, the four cases mean that the artist and the album are each either empty
		// or the unknown placeholder string.
		if ((TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album))
				|| ("未知歌手".equals(music.artist) && "未知专辑".equals(music.album))
				|| ("未知歌手".equals(music.artist) && TextUtils.isEmpty(music.album))
				|| (TextUtils.isEmpty(music.artist) && "未知专辑".equals(music.album))) {
			if (!music.isLocalFile()) {
				builder.append(music.name);
			} else {
				String s = KwFileUtils.getFileNameByPath(music.filePath);
				builder.append(s);
			}
		} else {
			if (music.getCoverType() == 1) {
				builder.append("vinyl");
			}
			builder.append(music.artist);
			builder.append("_");
			builder.append(music.album);
		}

		// A null type adds no suffix; the background methods always pass BACKGROUNDPIC, so their
		// MD5 prefixes agree.
		if (type != null) {
			builder.append("_");
			builder.append(type.getTag());
		}

		LogMgr.debug("toFileName", builder.toString());
		return builder.toString();
	}

	/**
	 * Writes to a "temp_" file first, copies it into pictureDir, and only then moves it to its
	 * final name in cacheDir. A failed write therefore never leaves a file under the final cache
	 * name.
	 */
	private static void saveFile(String fileName, byte[] bytes) {
		KwFileUtils.mkdir(cacheDir);
		KwFileUtils.mkdir(pictureDir);
		String tempFileName = cacheDir + "temp_" + fileName;
		String desFileName = cacheDir + fileName;
		File file = new File(tempFileName);
		try {
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(bytes);
			} finally {
				fileOutputStream.close();
			}
			KwFileUtils.fileCopy(file, new File(pictureDir + fileName));// 复制一份到图片目录
			KwFileUtils.fileMove(tempFileName, desFileName, true);
		} catch (IOException e) {
			e.printStackTrace();
			// Only the temp file is removed; a copy already placed in pictureDir stays.
			file.delete();
		}
	}
	
	/**
	 * Returns null when the file is null or missing, or when any Throwable occurs while reading.
	 */
	private byte[] readFileBytes(File file){
		byte[] bytes = null;
		if(file == null || !KwFileUtils.isExist(file.getPath())){
			return bytes;
		}
		try{
			FileInputStream fis = new FileInputStream(file.getPath());
			try {
				bytes = new byte[fis.available()];
				fis.read(bytes);
			} finally{
				fis.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			bytes = null;
		} 
		return bytes;
	}

	/**
	 * Crops from the top-left corner to the screen's aspect ratio. On a 1080x1920 screen, an
	 * 800x1000 image is wider and becomes 562x1000 (1080*1000/1920), and a 500x1000 image is
	 * taller and becomes 500x888 (1920*500/1080).
	 */
	private Bitmap cropBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		int screenHeight = DeviceUtils.HEIGHT;
		int screenWidth = DeviceUtils.WIDTH;
		try {
			BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
			// On low-end devices inSampleSize 2 halves each decoded dimension before the crop
			// ratios are computed.
			if (DeviceUtils.LOWER_DEVICE) {
				defaultOptions.inSampleSize = 2;
			}
			defaultOptions.inPurgeable = true;
			defaultOptions.inInputShareable = true;

			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, defaultOptions);
			if (bitmap == null) {
				return null;
			}
			int picHeight = bitmap.getHeight();
			int picWidth = bitmap.getWidth();
			LogMgr.info("歌手大图", "picHeight：" + picHeight + "  picWidth：" + picWidth);
			Bitmap bitmap2;
			// Ratio differences between 0 and 1e-6 count as equal, and the decoded bitmap is
			// returned uncropped.
			double power = Math.pow(10, -6);
			if ((((float) picWidth / picHeight) - ((float) screenWidth / screenHeight)) < 0) {
				int newPicHeight = screenHeight * picWidth / screenWidth;
				bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, picWidth, newPicHeight);
				// The full-size source is recycled, so only the cropped bitmap stays alive.
				bitmap.recycle();
				return bitmap2;
			} else if ((((float) picWidth / picHeight) - ((float) screenWidth / screenHeight)) > power) {
				int newPicWidth = screenWidth * picHeight / screenHeight;
				bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, newPicWidth, picHeight);
				bitmap.recycle();
				return bitmap2;
			} else {
				return bitmap;
			}
		} catch (OutOfMemoryError error) {
			return null;
		}
	}

	/**
	 * Always uses the HEADPIC key, whatever this instance's imageType is, and returns the path
	 * CacheMgr reports for that key.
	 */
	public static String getCachedHeadPicPath(Music music) {
		if (music == null) {
			return null;
		}
		String fileName = getFileName(music, ImageType.HEADPIC);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		String headPicPath = CacheMgr.getInstance().getFilePath(cacheCategory, fileName);
		return headPicPath;
	}

	/**
	 * Backgrounds go through cropBitmap. Other types are sampled at full size when the image
	 * quality config is 1, and at half size for any other value. Any Throwable ends in null.
	 */
	public Bitmap decodeBitmap(byte[] bytes) {
		if (!StringUtils.isEmpty(bytes)) {
			try {
				if (ImageType.BACKGROUNDPIC == this.getImageType()) {
					return cropBitmap(bytes);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					if (ModMgr.getConfigMgr().getImageConfig().getQuality() == 1) {
						options.inSampleSize = 1;
					} else {
						options.inSampleSize = 2;
					}
					options.inPurgeable = true;
					options.inInputShareable = true;

					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
				}
			} catch (Throwable re) {
				// 捕获所有错误
				re.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Stale entries are still returned, with outOfTime set. The result is null only when CacheMgr
	 * has no bytes for this key.
	 */
	public LyricsDefine.BitmapInfo getCachedBitmapInfo(Music music) {
		if (music == null) {
			return null;
		}

		String fileName = getFileName(music, this.imageType);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		BitmapInfo info = new BitmapInfo();

		info.outOfTime = false;
		info.data = CacheMgr.getInstance().read(cacheCategory, fileName);
		if (CacheMgr.getInstance().isOutOfTime(cacheCategory, fileName)) {
			info.outOfTime = true;
		}

		return info.data == null ? null : info;
	}

	/**
	 * With cover type 1 the stored picUrl is fetched directly. Otherwise the lookup URL comes from
	 * songData when isFromSong is true, and from music otherwise. HEADPIC uses the small-picture
	 * URL and BACKGROUNDPIC uses the song-picture URL with the file name; any other type leaves
	 * url empty and returns null.
	 */
	public BitmapInfo downloadPic(Music music, boolean isFromSong,
			Music songData) {
		byte[] bytes = null;
		BitmapInfo bmpInfo = null;

		if (music != null && music.getCoverType() == 1) {
			if (music == null) {
				return null;
			}

			if (music.picUrl == null) {
				return null;
			}

			HttpSession session = new HttpSession(15 * 1000);

			HttpResult httpRes = session.get(music.picUrl);
			if (httpRes == null || !httpRes.isOk() || httpRes.data == null) {
				return null;
			}

			bytes = httpRes.data;
		} else {
			if (music == null || (this.imageType == null)) {
				return null;
			}
			if (isFromSong) {
				if (songData == null) {
					return null;
				}
			}

			HttpSession httpSession = null;
			long sendTime = 0;
			String url = "";

			String fileName = "";
			if (isFromSong) {
				if (this.imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
					url = UrlManagerUtils.getSongSmallPicUrl(songData.name,
							songData.songId, songData.artist, songData.album);
				} else if (this.imageType.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
					fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
					url = UrlManagerUtils.getSongPicUrl(songData.rid,
							songData.artist, fileName);
				}
			} else {
				if (this.imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
					url = UrlManagerUtils.getSongSmallPicUrl(music.name, music.songId,
							music.artist, music.album);
				} else if (this.imageType.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
					fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
					url = UrlManagerUtils
							.getSongPicUrl(music.rid, music.artist, fileName);
				}
			}
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			httpSession = new HttpSession(15 * 1000);
			// The returned timestamp is passed to the matching sendFinish or sendFailed call on
			// the paths below.
			sendTime = LyricsSendNotice.sendStart(imageType);
			HttpResult httpRes = httpSession.get(url);
			if (httpRes == null || !httpRes.isOk()) {
				LyricsSendNotice.sendFailed(imageType, sendTime, httpRes, null);
				return null;
			}

			String imageURL = new String(httpRes.data);

			if (TextUtils.isEmpty(imageURL)) {
				LyricsSendNotice.sendFinish(imageType, sendTime);
				return null;
			}

			if (imageURL.equals("NO_PIC")) {
				LyricsSendNotice.sendFinish(imageType, sendTime);
				this.noPicFlag = true;
				return null;
			} else {
				// Only the first line is downloaded here; any further lines are ignored.
				String urls[] = imageURL.split("\\r\\n");

				HttpSession session = new HttpSession(15 * 1000);

				HttpResult result = null;
				if (urls != null && urls.length != 0
						&& (!TextUtils.isEmpty(urls[0]))) {
					String url2 = CdnUtils.translateImgUrl(urls[0]);
					if (music != null && music.getCoverType() == 1) {
						return null;
					} else if (music != null) {
						// Overwrites the caller's Music.picUrl with the CDN-translated address.
						music.picUrl = url2;
					}
					result = session.get(url2);
				}
				if (result == null || !result.isOk()) {
					LyricsSendNotice.sendFailed(imageType, sendTime, result, null);
					return null;
				} else {
					LyricsSendNotice.sendFinish(imageType, sendTime);
				}
				bytes = result.data;
			}
		}
		// The cache key comes from music and this.imageType, never from songData.
		cachePic(music, bytes);

		bmpInfo = new BitmapInfo();
		bmpInfo.data = bytes;
		bmpInfo.outOfTime = false;
		return bmpInfo;
	}

	/*
	 * 下载多张背景图到缓存目录，返回第一张
	 */
	public BitmapInfo downloadBackgrounds(Music music, boolean isFromSong,
			Music songData, int num) {

		// Cancellation is checked here, again before the loop and on every loop pass, so it can
		// stop the method between image downloads.
		if (cancelled) {
			LogMgr.debug("ajh.tes", "downlaod cancel");
			return null;
		}
		LogMgr.debug("ajh.getPic", "readBackgroudFromNet invoke");
		long sendTime;
		HttpResult httpResult = null;
		HttpSession httpSession = null;
		BitmapInfo bmpInfo = null;
		String url = null;
		String fileName = null;
		// This local shadows the field, so this method always works with backgrounds regardless of
		// setImageType.
		ImageType imageType = ImageType.BACKGROUNDPIC;

		if (music == null || imageType == null) {
			return null;
		}
		if (isFromSong) {
			if (songData == null) {
				return null;
			}
			fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
			url = UrlManagerUtils.getSongPicUrl(songData.rid,
					songData.artist, fileName);
		} else {
			fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
			url = UrlManagerUtils.getSongPicUrl(music.rid, music.artist,
					fileName);
		}

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		httpSession = new HttpSession(15 * 1000);
		sendTime = LyricsSendNotice.sendStart(imageType);

		LogMgr.error("ajh.获取图片url", "imageURL:  " + url);
		httpResult = httpSession.get(url);

		if (httpResult == null || !httpResult.isOk()) {
			LyricsSendNotice.sendFailed(imageType, sendTime, httpResult, null);
			return null;
		} else {
			String imageUrl = null;
			try {
				// If the body cannot be turned into a String for lack of memory, imageUrl stays
				// null and takes the empty-result path.
				imageUrl = new String(httpResult.data);
			} catch (OutOfMemoryError e) {
			}
			if (TextUtils.isEmpty(imageUrl)) {
				LyricsSendNotice.sendFinish(imageType, sendTime);
				LogMgr.error("ajh.getPic", "url is null");
				return null;
			} else {
				if (imageUrl.equals("NO_PIC")) {
					LyricsSendNotice.sendFinish(imageType, sendTime);
					this.noPicFlag = true;
					LogMgr.error("ajh.getPic", "no pic about " + music.artist);
					return null;
				} else {
					String[] urls = imageUrl.split("\\r\\n");

					// 判断图片的个数
					if (urls.length < num) {
						// Clamps the request to the number of lines returned; asking for 5 when 3
						// lines come back gives num 3.
						num = urls.length;
					}
					if (cancelled) {
						LogMgr.debug("ajh.tes", "downlaod cancel");
						return null;
					}

					List<String> strs = new ArrayList<String>();
					int count = 0;
					httpResult = null;
					 // count grows only on successful new downloads, while i is bounded by the
					 // list length. If 1 of 3 URLs is already on disk and num is 3, at most 2
					 // downloads happen and the loop ends on i.
					 for(int i = 0; count < num && i < urls.length; i++) {
						// Unless the request is song-driven, turning off the background preference
						// aborts the method with null, even partway through the list.
						if(!ConfMgr.getBoolValue("", "key_pref_background", false) && !isFromSong) {
							LogMgr.debug("hello", "downlaod cancel,no background option be");
							return null;
						}
						 if (cancelled) {
						 LogMgr.debug("ajh.tes", "downlaod cancel");
						 return null;
						 }
						if (urls != null && urls.length != 0
								&& (!TextUtils.isEmpty(urls[i]))) {
							LogMgr.error("ajh.getPic", "i " + i + "; count "
									+ count + " urls[" + i + "]：" + urls[i]);
							// The name is the MD5 of the background key, "_", the MD5 of the URL,
							// then ".kpg". The first part is the prefix readBackgroundFromLocal
							// filters on, and the second makes the same URL map to the same file.
							String sFileName = MD5.hash(getFileName(music, ImageType.BACKGROUNDPIC)) + "_" + MD5.hash(urls[i]) + ".kpg";
							File ff = new File(cacheDir, sFileName);
							if (!strs.contains(urls[i]) && !ff.exists()) {
								LogMgr.debug("ajh.getPic", "文件不存在，重新下载");
								// 图片未下载过，重新下载
								HttpSession session = new HttpSession(
										15 * 1000);
								session.setTimeout(15000);
								HttpResult result = session.get(CdnUtils.translateImgUrl(urls[i]));
								if (result != null && result.isOk()) {
									// Only the first successful download is kept as the return
									// value. If every URL already exists on disk, httpResult stays
									// null and the local fallback below is used.
									if (count == 0) {
										httpResult = result;
									}

									count++;

									// Sent once for every image saved, not once per call.
									LyricsSendNotice.sendFinish(imageType, sendTime);
									saveFile(sFileName, result.data);
								}
								LogMgr.debug("ajh.getPic", "文件下载完成");
							}
						}
					}
					if (httpResult == null || !httpResult.isOk()) {
						LyricsSendNotice.sendFailed(imageType, sendTime, httpResult,
								null);
						//在联网下载背景失败时，以本地加载的背景图作为最终的图片
						BitmapInfo bitmapInfo = readBackgroundFromLocal(music); 
						if(bitmapInfo != null){
							return bitmapInfo;
						}
						return null;
					}
				}
			}
		}
		bmpInfo = new BitmapInfo();
		bmpInfo.data = httpResult.data;
		bmpInfo.outOfTime = false;
		return bmpInfo;
	}

	/**
	 * Builds a path in the picture directory. HEADPIC with SMALL_ALBUM gives "artist_album_ab.kpg"
	 * and needs an album. Other HEADPIC requests give "artist.kpg". Non-HEADPIC types give
	 * "_big.kpg", "_big_land.kpg" or, for any other or a null type, "_big_pic.kpg". When both
	 * fields are placeholders, the file name replaces the artist.
	 */
	public String getPicFilePath(Music music, PIC_TYPE type) {
		StringBuffer buffer = new StringBuffer();

		if (music == null) {
			return null;
		}

		String dir = DirUtils.getDirectory(17);

		if (TextUtils.isEmpty(dir)) {
			return null;
		}

		buffer.append(dir);

		String extendName = null;
		if (this.imageType == ImageType.HEADPIC) {
			if (PIC_TYPE.SMALL_ALBUM == type) {
				if (!TextUtils.isEmpty(music.artist)) {
					buffer.append(StringUtils.filterForFile(music.artist));
					buffer.append("_");
				}

				if (!TextUtils.isEmpty(music.album)) {
					buffer.append(StringUtils.filterForFile(music.album));
				} else {
					return null;
				}
				extendName = "_ab.kpg";
			} else {
				String heading = null;
				// Only the case where both fields are placeholders switches to the file name; a
				// placeholder artist with a real album is used as is.
				if (("未知歌手".equals(music.artist))
						&& ("未知专辑".equals(music.album))) {
					heading = KwFileUtils.getFileNameByPath(music.filePath);
					if (TextUtils.isEmpty(heading)) {
						return null;
					}
				} else if (!TextUtils.isEmpty(music.artist)) {
					heading = music.artist;
				} else {
					return null;
				}
				buffer.append(StringUtils.filterForFile(heading));

				extendName = ".kpg";
			}
		} else {
			String heading = null;
			if (("未知歌手".equals(music.artist))
					&& ("未知专辑".equals(music.album))) {
				heading = KwFileUtils.getFileNameByPath(music.filePath);
				if (TextUtils.isEmpty(heading)) {
					return null;
				}
			} else if (!TextUtils.isEmpty(music.artist)) {
				heading = music.artist;
			} else {
				return null;
			}
			buffer.append(StringUtils.filterForFile(heading));

			if (PIC_TYPE.BIG_PORTARIT == type) {
				extendName = "_big.kpg";
			} else if (PIC_TYPE.BIG_LANDSCAPE == type) {
				extendName = "_big_land.kpg";
			} else {
				extendName = "_big_pic.kpg";
			}
		}
		buffer.append(extendName);

		return buffer.toString();
	}

	/**
	 * Only downloadBackgrounds checks this flag; downloadPic ignores it.
	 */
	public void cancelDownload() {
		this.cancelled = true;
	}

	/**
	 * The null type picks the default name: "artist.kpg" for HEADPIC and "_big_pic.kpg" for other
	 * types.
	 */
	public void saveBitmap(Music music, Bitmap bitmap) {
		if (music == null || bitmap == null) {
			return;
		}
		String path = getPicFilePath(music, null);
		ImageUtils.saveBitmap(path, bitmap);
	}

	/**
	 * The expiry unit and value come from the artist-picture cache category, so
	 * getCachedBitmapInfo marks the entry outOfTime once that period passes.
	 */
	public void cachePic(Music music, byte[] bytes) {
		String fileName = getFileName(music, this.imageType);
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		CacheMgr.getInstance().cache(cacheCategory, CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getTimeUnit(),
				CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getTimeValue(),
				fileName, bytes);
	}

	public void setImageType(ImageType type) {
		this.imageType = type;
	}

	/**
	 * Always takes the non-song path, so no songData is needed.
	 */
	public BitmapInfo loadPic(Music music) {
		return downloadPic(music, false, null);
	}

	public ImageType getImageType() {
		return this.imageType;
	}

	/**
	 * The decoded bitmap is recycled after saving because it is not handed back to the caller.
	 */
	public void saveDecodedPic(Music music, byte[] bytes) {
		Bitmap bitmap = decodeBitmap(bytes);
		saveBitmap(music, bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Only SMALL_ALBUM, BIG_PORTARIT and BIG_LANDSCAPE change the result of getPicFilePath; the
	 * other values fall into its default branches.
	 */
	public enum PIC_TYPE {
		SMALL_ARTIST, SMALL_ALBUM, BIG_PORTARIT, BIG_LANDSCAPE, BIG_ARTIST
	}

	/**
	 * @param music
	 * @return 本地缓存图
	 */
	public BitmapInfo readBackgroundFromLocal(Music music) {
		// Looks first in cacheDir and then in pictureDir for files starting with the background
		// prefix. It takes the first match, or rotates through matches with picIndex when the
		// backgroundChange option is on. Finding two cache files, for example, also asks observers
		// asynchronously to download the remaining three.
		LogMgr.debug("ajh.getPic", "readBackgrounFromLocal invoke");
		KwFileUtils.mkdir(cacheDir);
		KwFileUtils.mkdir(pictureDir);
		String prefix = null;
		// The same prefix downloadBackgrounds puts on every file; saveFile gives the pictureDir
		// copies identical names, so both scans match them.
		prefix = MD5.hash(getFileName(music, ImageType.BACKGROUNDPIC));
		File dirFile = new File(cacheDir);
		File pictureFile = new File(pictureDir);
		List<File> tempFiles = new ArrayList<File>();
		byte[] bufferBytes = null;
		BitmapInfo bitmapInfo = null;
		//首先在缓存区查找，这里只用前缀来过滤
		if (dirFile.exists()) {
			File[] tempList = dirFile.listFiles();
			if (tempList != null && tempList.length > 0) {
				for (File item : tempList) {
					// File.listFiles guarantees no order, so the "first" match depends on the
					// directory listing.
					if (item.getName().startsWith(prefix)) {
						tempFiles.add(item);
					}
				}
			}
			if (tempFiles.size() > 0) {
				File file = null;
				LogMgr.debug("ajh.getpic", "在cache目录下找到了 size: " + tempFiles.size() + "index: " + picIndex);
				boolean isInOrder = ConfMgr.getBoolValue("", "backgroundChange", false);
				if(!isInOrder) {
					file = tempFiles.get(0);
				} else {
					file = tempFiles.get(picIndex % tempFiles.size());
					picIndex++;
				}
				bufferBytes = readFileBytes(file);
			}
			// cacheDir was created just above, so this branch runs whenever the directory exists,
			// even when a file was read successfully.
			if(tempFiles.size() < 5) {
				final Music curMusic = music;
				final int restFileSize = 5 - tempFiles.size();
				MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_BACKGROUND, new Caller<IBigBackgroundDownloadObserver>(){

					@Override
					public void call() {
						((IBigBackgroundDownloadObserver) ob).onDownloadBackground(curMusic, restFileSize);
					}
				});
			}
		}
		//如果cache区没有，再在展示区查找
		if (bufferBytes == null) {
			if (pictureFile.exists()) {
				File[] tempList = pictureFile.listFiles();
				if (tempList != null && tempList.length > 0) {
					for (File item : tempList) {
						if (item.getName().startsWith(prefix)) {
							// tempFiles is not cleared, so if a cache match was found but could
							// not be read, those entries stay in the list alongside the
							// picture-directory matches.
							tempFiles.add(item);
						}
					}
				}
				if (tempFiles.size() > 0) {
					File file = null;
					LogMgr.debug("ajh.getpic", "在picture目录下找到了");
					boolean isInOrder = ConfMgr.getBoolValue("", "backgroundChange", false);
					if(!isInOrder) {
						file = tempFiles.get(0);
					} else {
						file = tempFiles.get(picIndex % tempFiles.size());
						picIndex++;
					}
					bufferBytes = readFileBytes(file);
				}
			}
		}
		if(bufferBytes != null) {
			bitmapInfo = new BitmapInfo();
			bitmapInfo.outOfTime = false;
			bitmapInfo.data = bufferBytes;
			// Resetting at half of Integer.MAX_VALUE keeps the increments from wrapping to a
			// negative value, which would make the modulo index negative.
			if(picIndex == Integer.MAX_VALUE / 2) {
				picIndex = 0;
			}
			return bitmapInfo;
		}
		LogMgr.error("ajh.getPic", "未找到本地缓存");
		return null;
	}
	
    /**
     * Reads the default-type file from the picture directory. For HEADPIC it falls back to the
     * small-album file, and it returns null when neither can be read.
     */
    public BitmapInfo readLocalPic(Music music)
    {
        if(music == null)
            return null;
        BitmapInfo bmpinfo = null;
        
        byte[] bytes = KwFileUtils.fileReadBytes(getPicFilePath(music, null));
        if(bytes == null)
        {
            if(imageType == ImageType.HEADPIC)
            {
                bytes = KwFileUtils.fileReadBytes(getPicFilePath(music, PIC_TYPE.SMALL_ALBUM));
            }
            
            if(bytes == null)
                return null;
        }
        bmpinfo = new BitmapInfo();
        bmpinfo.outOfTime = false;
        bmpinfo.data = bytes;
        return bmpinfo;
    }

}
