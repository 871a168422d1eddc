/*
 * Collects files under registered paths whose last-modified time falls inside a window and writes
 * them into one zip, on an RxJava io thread. Callers set the window and zip path, register each
 * source with addPath, then call start(). start() walks every path with parse() to fill a map from
 * file to entry name. compress() then writes that map out, and the result, the zip or an
 * IOException, goes to a ZipListener.
 */
package com.tencent.taeslog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipUtil {

    private static final String TAG = "ZipUtil";

    private long mStartTime;
    /**
     * With the start default of 0 and this end default, a window never set accepts every file with
     * a non-negative timestamp.
     */
    private long mEndTime = Long.MAX_VALUE;
    private String mZipPath;
    /**
     * Keyed by File, so a file reached through two registered paths is zipped once, under the
     * entry name put last.
     */
    private Map<File, String> mFiles = new HashMap<>();
    private Map<String, String> mPaths = new HashMap<>();

    private TaesLog taesLog = TaesLog.getLog("TaesLog", "Upload");

    private File compress() throws IOException {
        File mFile = new File(mZipPath);
        if (!mFile.exists()) {
            mFile.getParentFile().mkdirs();
        }

        ZipOutputStream mZOS = new ZipOutputStream(new FileOutputStream(mFile));

        // With no matching files the archive still gets one placeholder entry, so a successful run
        // never yields an empty zip.
        if (mFiles.size() <= 0) {
            String content = "log/没有找到日志";
            mZOS.putNextEntry(new ZipEntry(content));
            mZOS.closeEntry();
        } else {
            // Only one input stream is open at a time; the finally closes it if reading or writing
            // throws midway.
            FileInputStream in = null;
            try {
                for (Map.Entry<File, String> entry : mFiles.entrySet()) {
                    ZipEntry mZE = new ZipEntry(entry.getValue());
                    mZOS.putNextEntry(mZE);
                    in = new FileInputStream(entry.getKey());
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = in.read(buffer)) != -1) {
                        mZOS.write(buffer, 0, len);
                    }
                    in.close();
                    mZOS.closeEntry();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        mZOS.close();
        return mFile;
    }

    private void parse(File file, String path) {
        // Directories recurse with their own name appended to the entry prefix; a null listFiles()
        // result, as for an unreadable directory, ends that branch without a callback.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles == null) {
                return;
            }
            for (File f : subFiles) {
                parse(f, path + file.getName() + "/");
            }
        } else {
            if (file.isFile()) {
                long lastModified = file.lastModified();
                // Both bounds are inclusive and compared with the milliseconds File.lastModified()
                // returns.
                if (lastModified >= mStartTime && lastModified <= mEndTime) {
                    mFiles.put(file, path + file.getName());
                    taesLog.e(TAG, "find " + path + file.getName());
                }
            }
        }
    }

    void addPath(String path, String dstName) {
        // A path added twice keeps only its latest destination prefix.
        mPaths.put(path, dstName);
    }

    ZipUtil setEndTime(long endTime) {
        mEndTime = endTime;
        return this;
    }

    ZipUtil setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    ZipUtil setZipPath(String zipPath) {
        this.mZipPath = zipPath;
        return this;
    }

    void start(final ZipListener listener) {
        Observable.create((ObservableOnSubscribe<File>) emitter -> {

            for (Map.Entry entry : mPaths.entrySet()) {
                File file = new File((String) entry.getKey());
                parse(file, entry.getValue() + "/");
            }
            File file = compress();
            emitter.onNext(file);
        }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<File>() {
            @Override
            public void onError(Throwable e) {
                // Only an IOException reaches the listener; any other error ends the stream
                // without a callback.
                if (e instanceof IOException) {
                    listener.onFail((IOException) e);
                }
            }

            @Override
            public void onNext(File file) {
                listener.onSuccess(file);
            }
        });
    }

    public interface ZipListener {
        void onSuccess(File file);

        void onFail(IOException error);
    }
}
