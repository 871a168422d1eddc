/*
 * Decodes image files into bitmaps, optionally subsampling large ones, and keeps decoded bitmaps
 * in a process-wide LRU cache bounded by byte size. getBitmap looks up the cache by path, decodes
 * on a miss through decodeAndCache (which stores the result), and returns null on any failure.
 * decodeFromFile decodes without touching the cache. Both build options through buildOptions,
 * which for bigImage first reads only the bounds and then picks an inSampleSize of 1 or 2.
 */
package cn.zenrevik.base.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.LruCache;

import cn.zenrevik.base.log.LogMgr;

import java.io.File;
import java.io.IOException;

public class ImageManager {

	private static ImageManager instance;
	// 图片缓存最大 4MB
	private static int maxCacheSize =4096*1024;

	private BitmapCache<String> bitmapCache = new BitmapCache<String>(maxCacheSize);

	private ImageManager() {

	}

	/**
	 * lowerBound is the smallest factor keeping w*h/factor² at or under maxNumOfPixels; upperBound
	 * is the largest keeping both sides at least minSideLength; -1 turns either bound off, and
	 * upperBound then defaults to 128. E.g. 1000x800 with max 16384 gives ceil(sqrt(48.8)) = 7,
	 * and with minSideLength -1 that 7 is returned.
	 */
	private int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rounds up to a power of two while at most 8, otherwise to a multiple of 8: 3 becomes 4, 7
	 * becomes 8, 13 becomes 16.
	 */
	private int computeInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private BitmapFactory.Options buildOptions(String file, boolean bigImage) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		if (bigImage) {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, op);

			// Targets about 128*128 = 16384 pixels; e.g. 1000x800 yields 8, which the cap below
			// lowers to 2.
			op.inSampleSize = computeInSampleSize(op, -1, 128 * 128);
			if (op.inSampleSize > 2) {
				// 最多收缩2倍
				op.inSampleSize = 2;
			}
			LogMgr.e("图片缓存", "size:" + op.inSampleSize);
			// Reset so the caller's later decode with these options returns real pixels.
			op.inJustDecodeBounds = false;
		}
		op.inInputShareable = true;
		op.inPurgeable = true;
		return op;
	}

	/**
	 * Lazily creates the single instance; the method is synchronized so two threads cannot each
	 * create one.
	 */
	public synchronized static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	private Bitmap decodeAndCache(File s, boolean bigImage) throws IOException {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = buildOptions(s.getAbsolutePath(),
					bigImage);
			bitmap = BitmapFactory.decodeFile(s.getAbsolutePath(), options);
			if (bitmap != null) {
				LogMgr.e("图片缓存", "保存路径：" + s.getPath());
				// Cached under the absolute path; a null decode instead throws IOException, which
				// getBitmap turns into a null result.
				bitmapCache.put(s.getAbsolutePath(), bitmap);
			} else {
				throw new IOException("Image could not be decoded");
			}
		} catch (OutOfMemoryError oome) {

		} catch (Throwable tw) {
			throw tw;
		}

		// After an OutOfMemoryError the bitmap is still null and is returned without being cached.
		return bitmap;
	}

	public Bitmap getBitmap(String path, boolean bigImage) {
		Bitmap bitmap = null;
		try {
			LogMgr.e("图片缓存", "读取路径：" + path);
			// A cache hit returns at once without touching the file.
			bitmap = (Bitmap) bitmapCache.get(path);
			if (bitmap == null) {
				LogMgr.e("图片缓存", "重新解析加载图片：" + path);
				File tmpFile = new File(path);
				if (tmpFile.exists()) {
					try {
						bitmap = decodeAndCache(tmpFile, bigImage);
					} catch (OutOfMemoryError er) {
						// 再加载一次
						bitmap = decodeAndCache(tmpFile, bigImage);

					}
				}
			}
		} catch (Throwable tw) {
			// 如果异常，变量重置为空
			bitmap = null;
		}
		return bitmap;
	}

	public Bitmap decodeFromFile(String path, boolean bigImage) {
		Bitmap bitmap = null;
		// A null or empty path returns null before any File is made.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File tmpFile = new File(path);
		if (tmpFile.exists()) {
			try {
				// 解析出新的bitmap
				BitmapFactory.Options op = buildOptions(path, bigImage);
				// Each call decodes anew; an OutOfMemoryError or Exception leaves the result null.
				bitmap = BitmapFactory.decodeFile(path, op);
			} catch (OutOfMemoryError er) {
				bitmap = null;
			} catch (Exception ex) {

			} catch (Throwable tw) {
				throw tw;
			}
		}
		return bitmap;
	}

	@SuppressWarnings("hiding")
	private class BitmapCache<String> extends LruCache<String, Bitmap> {

		public BitmapCache(int maxSizeBytes) {
			super(maxSizeBytes);
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// LruCache calls this on eviction, removal and replacement of a key, so the message is
			// logged in every such case.
			super.entryRemoved(evicted, key, oldValue, newValue);
			LogMgr.e("图片缓存", "缓存大小超限制，需要清除！");
		}

		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String filename, Bitmap value) {
			// Byte size of the bitmap, e.g. 200x200 ARGB_8888 is 160,000 bytes, so the 4 MB budget
			// holds about 26 such bitmaps.
			int bitmapSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getByteCount() : value.getRowBytes() * value.getHeight();
			return bitmapSize;
		}

	}
}
