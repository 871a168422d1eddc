/*
 * Keeps the launch picture in step with a date-keyed list: tab-separated lines from a cached
 * config file or a network response are parsed into mPicMap, and that map drives removal of
 * outdated pictures, rewriting of the config and download of missing images into one directory.
 * init reads the cache first, then queues a refresh that clears old entries, fetches and saves a
 * new list, and downloads files, in that order, on a pool thread. getTodayPic looks for today's
 * file by name prefix, preferring MOBILEAD over OT, and crops it to the screen's aspect ratio.
 */
package cn.zenrevik.mod.welcome;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class WelcomeMgrImpl implements IWelcomeMgr {
	private static final String TAG = "WelcomeMgrImpl";

	/**
	 * Maps "date-type" to "url-id-link" and stays null until the first valid line is parsed; a
	 * ConcurrentHashMap lets clearOldPics remove entries while iterating its key set.
	 */
	private Map<String, String> mPicMap = null;

	private void addPicInfo(String info) {
		String date = null;
		String picUrl = null;
		String picId = null;
		String linkUrl = null;
		String tacPic = null;
		if (TextUtils.isEmpty(info)) {
			return;
		}
		String pics[] = info.split("\t");
		if (pics == null || pics.length < 4) {
			return;
		}
		// The pattern also accepts an empty field, but the emptiness check below rejects it.
		if (Pattern.matches("[0-9]*", pics[0])) {
			date = pics[0];
		}
		if (Pattern.matches("http://.*", pics[1])) {
			picUrl = pics[1];
		}
		picId = pics[2];
		tacPic = pics[3];
		if (pics.length > 4) {
			linkUrl = pics[4];
		}
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(picUrl)
				|| TextUtils.isEmpty(tacPic) || TextUtils.isEmpty(picId)) {
			return;
		}
		if (mPicMap == null) {
			mPicMap = new ConcurrentHashMap<String, String>();
		}
		String key = date + "-" + tacPic;
		// A missing link leaves an empty last segment, which is why saveConfig splits values with
		// limit -1.
		String value = picUrl + "-" + picId + "-" + (linkUrl == null ? "" : linkUrl);
		KwDate today = new KwDate();
		int compVal = today.compareToToday(date);
		// Result 1 is the case clearOldPics keeps, and it also sets the current picture constants.
		if (compVal == 1) {
			WelComeConstants.CURPIC_URL = picUrl;
			if (pics.length > 4) {
				// A non-numeric link throws here; analysis catches it and stops reading the
				// remaining lines.
				WelComeConstants.CURPIC_MUSIC_ID = Integer.parseInt(linkUrl);
			}
		}

		if (!mPicMap.containsKey(key)) {
			mPicMap.put(key, value);
		} else if (!mPicMap.get(key).equals(value)) {
			delDate(date, tacPic);
			mPicMap.put(key, value);
		}
	}

	/**
	 * Lines added before an exception stay in the map, and the reader is closed in every case.
	 */
	private void analysis(Reader input) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(input);
			String curLine = null;
			while ((curLine = reader.readLine()) != null) {
				addPicInfo(curLine);
			}
		} catch (Exception e) {
			LogMgr.e(TAG, e);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ee) {
					LogMgr.e(TAG, ee);
				}
			}
		}
	}

	/**
	 * Writes fields in the order addPicInfo reads them (date, url, id, type, link), so
	 * loadCachePicInfo can read the file back. An empty map leaves any existing file untouched.
	 */
	private void saveConfig() {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		String dir = DirUtils.getDirectory(18);
		File cfg = new File(dir + "welcome.cfg");
		if (cfg.exists()) {
			cfg.delete();
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = mPicMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String keyArr[] = key.split("\\-");
			if (mPicMap.get(key) != null) {
				String valueArr[] = mPicMap.get(key).split("\\-", -1);
				// Entries whose key or value splits into too few parts are left out of the file.
				if (keyArr.length < 2 || valueArr.length < 3) {
					continue;
				}
				sb.append(keyArr[0]).append("\t").append(valueArr[0])
						.append("\t").append(valueArr[1]).append("\t")
						.append(keyArr[1]).append("\t").append(valueArr[2])
						.append("\r\n");
			}
		}
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(cfg, "rw");
			raf.writeBytes(sb.toString());
		} catch (Exception e) {
			LogMgr.e(TAG, e);
		}
	}

	// 删除启动图目录下的所有文件
	private void clearAll() {
		String dir = DirUtils.getDirectory(18);
		File welcomeDir = new File(dir);
		if (welcomeDir.exists()) {
			File[] picFiles = welcomeDir.listFiles();
			if ((picFiles != null) && picFiles.length >= 1) {
				for (File f : picFiles) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Clears both picture types for a single date.
	 */
	private void delDate(String date) {
		delDate(date, "MOBILEAD");
		delDate(date, "OT");
	}

	/**
	 * Removes the map entry, then deletes at most one file, the first one whose name matches the
	 * prefix.
	 */
	private void delDate(String date, String tacPic) {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		String key = date + "-" + tacPic;
		mPicMap.remove(key);
		File curFile = getPicFile(date, tacPic);
		if (curFile == null) {
			return;
		}
		curFile.delete();
	}

	/**
	 * Files are named key.extension by downloadPicsToLocal, so matching on the "date-type" prefix
	 * finds them whatever the extension. Returns null if the directory is missing or nothing
	 * matches.
	 */
	private File getPicFile(String date, String type) {
		String filePath = DirUtils.getDirectory(18);
		File welcomeDir = new File(filePath);
		File curFile = null;
		if (!welcomeDir.exists()) {
			return null;
		}
		File[] picFiles = welcomeDir.listFiles();
		if ((picFiles != null) && picFiles.length >= 1) {
			String prefix = date + "-" + type;
			for (File f : picFiles) {
				String curFileName = f.getName();
				if (curFileName.startsWith(prefix)) {
					curFile = f;
					return curFile;
				}
			}
		}
		return curFile;
	}

	@Override
	public Bitmap getTodayPic(Activity context) {
		Bitmap ret = null;
		KwDate date = new KwDate();
		String limitDate = null;
		try {
			Resources rs = context.getResources();
			limitDate = rs.getString(R.string.welcome_limit_date);
		} catch (Exception e) {

		}
		if (date.compareToToday(limitDate) == 0) {
			clearAll();
		} else {
			String today = date.today();
			File todayPic = getPicFile(today, "MOBILEAD");
			WelComeConstants.CUR_PIC_FILE = todayPic;
			if (todayPic == null) {
				todayPic = getPicFile(today, "OT");
				WelComeConstants.CUR_PIC_FILE = todayPic;
			}
			if (todayPic != null) {
				ret = getResizedBitmap(context, todayPic);
			}
		}

		return ret;
	}

	/**
	 * Crops from the top-left corner to the screen ratio. On a 1080x1920 screen, a 1080x2400 image
	 * is narrower, so its height becomes 1080*1920/1080 = 1920. A 1200x1920 image is wider, so its
	 * width becomes 1920*1080/1920 = 1080.
	 */
	private Bitmap getResizedBitmap(Activity context, File todayPic) {
		Bitmap bitmap = null;
		Bitmap resizeBmp = null;
		if (todayPic == null || !todayPic.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			bitmap = BitmapFactory.decodeFile(todayPic.getAbsolutePath(), opt);
			// If decodeFile returns null, this throws; the catch below handles it and the method
			// returns null.
			int bheight = bitmap.getHeight();
			int bwidth = bitmap.getWidth();
			int width = DeviceUtils.WIDTH;
			int height = DeviceUtils.HEIGHT;
			LogMgr.i("启动图","getResizedBitmap width:" + width + "  height:" + height);
			if ((float) bwidth / (float) bheight - (float) width
					/ (float) height < 0) {

				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bwidth, bwidth
						* height / width);
				bitmap.recycle();

			} else if ((float) bwidth / (float) bheight - (float) width
					/ (float) height > Math.pow(10, -6)) {
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, (bheight * width)
						/ height, bheight);
				bitmap.recycle();
			} else {
				// Ratios that differ by 1e-6 or less keep the decoded bitmap as it is.
				resizeBmp = bitmap;
			}
		} catch (Throwable th) {
			LogMgr.e(TAG, th);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return resizeBmp;
	}

	@Override
	public void init() {
		MessageManager.getInstance().asyncRun(1, new MessageManager.Runner() {
			@Override
			public void call() {
				loadCachePicInfo();
			}
		});
		MessageManager.getInstance().asyncRun(60 * 1000, new MessageManager.Runner() {
			@Override
			public void call() {
				refreshWelComePic();
			}
		});
	}

	private void refreshWelComePic() {
		// 仅在wifi或允许使用的移动网络下、且SD卡可用时刷新
		boolean onlyWifi = ConfMgr.getBoolValue("",
				"audition_use_only_wifi_enable", false);
		boolean wifiOk = NetworkStateUtil.isWifi();
		boolean ok3G = !onlyWifi && NetworkStateUtil.is3G();
		if ((!wifiOk && !ok3G) || !SDCardUtils.isAvaliable()) {
			return;
		}
		// Order matters: outdated entries go first, then the new list is merged and saved, then
		// downloads read the merged map.
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL,new Runnable() {
			@Override
			public void run() {
				WelcomeMgrImpl.this.clearOldPics();
				WelcomeMgrImpl.this.loadPicInfoFromNet();
				WelcomeMgrImpl.this.downloadPicsToLocal();
			}
		});
	}

	@Override
	public void loadCachePicInfo() {
		String filePath = DirUtils.getDirectory(18);
		File cfgFile = new File(filePath + "welcome.cfg");
		if (cfgFile.exists()) {
			FileReader reader = null;
			try {
				reader = new FileReader(cfgFile);
				analysis(reader);
			} catch (FileNotFoundException e) {
				LogMgr.e(TAG, e);
			}
		}
	}

	@Override
	public void loadPicInfoFromNet() {
		KwDate builder = new KwDate();
		int h = DeviceUtils.HEIGHT;
		int w = DeviceUtils.WIDTH;
		LogMgr.i("启动图","loadPicInfoFromNet width:" + w + "  height:" + h);
		String today = builder.today();
		String url = UrlManagerUtils.getWelcomePicUrl(today, 7, w, h);
		HttpSession http = new HttpSession();
		byte[] content = http.getBytes(url);
		if (content != null) {
			InputStream input = new ByteArrayInputStream(content);
			Reader reader;
			reader = new InputStreamReader(input);
			analysis(reader);
			saveConfig();
		} else {
			LogMgr.d(TAG, "get pic from net fail");
		}
	}

	@Override
	public void clearOldPics() {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		Iterator<String> iter = mPicMap.keySet().iterator();
		KwDate today = new KwDate();
		while (iter.hasNext()) {
			String key = iter.next();
			String keyArr[] = key.split("\\-");
			if (keyArr.length != 2) {
				continue;
			}
			int compRet = today.compareToToday(keyArr[0]);
			if (compRet < 1) {
				delDate(keyArr[0], keyArr[1]);
			}
		}
	}

	@Override
	public void downloadPicsToLocal() {
		if (mPicMap == null || mPicMap.isEmpty()) {
			return;
		}
		Iterator<String> iter = mPicMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String picInfo = mPicMap.get(key);
			int index = picInfo.indexOf("-");
			if (index == -1) {
				continue;
			}
			String picUrl = picInfo.substring(0, index);
			String fileExpand = KwFileUtils.getFileExtension(picUrl);
			StringBuilder sb = new StringBuilder();
			sb.append(DirUtils.getDirectory(18)).append(
					key.toString()).append(".").append(fileExpand);
			File picFile = new File(sb.toString());
			// The key comes from network data, so any path that resolves outside the picture
			// directory is skipped.
			if (!isInsideDir(new File(DirUtils.getDirectory(18)), picFile)) {
				continue;
			}

			if (picFile.exists()) {
				continue;
			}
			HttpSession session = new HttpSession();
			session.download(picUrl, sb.toString());
		}
	}

	/**
	 * The trailing separator makes a base of "/a/w" reject "/a/wx/f". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			LogMgr.e(TAG, e);
			return false;
		}
	}

	@Override
	public void release() {
	}

}
