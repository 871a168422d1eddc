/*
 * Downloads a file over HTTP GET into a folder under the app's files directory and reports start,
 * progress, success or failure through a DownLoadModlelCallBack. downloadFile calls getConnection
 * separately for the response code, the length, the URL's file part and the body stream. It then
 * copies the body in 1 KB chunks and computes a whole-number percentage. Callbacks run on the
 * calling thread, which blocks until the copy ends.
 */
package com.tencent.wecar.tts.client.net;

import android.util.Log;

import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpConnectionUtil {
    private static final String TAG = "HttpConnectionUtil";
    /**
     * 下载文件
     *
     *
     * @param httpUrl
     *            下载路径
     * @param saveFile
     *            文件保存目录（相对应用files目录）
     *
     */
    public static File downloadFile(String httpUrl,String saveFile,final DownLoadModlelCallBack callback) {
        BufferedInputStream bis = null;
        OutputStream os = null;
        File file=null;
        try {
            // The code is only logged and does not stop the download; for error codes
            // getInputStream throws IOException, which reaches onError.
            int responseCode = getConnection(httpUrl).getResponseCode();
            Log.d(TAG, "responeseCode =  "+ responseCode);
            int contentLength = getConnection(httpUrl).getContentLength() ;
            String urlFile = getConnection(httpUrl).getURL().getFile();
            // The name is the text after the last separator of the URL's file part, query
            // included.
            String fileName = urlFile.substring(urlFile.lastIndexOf(File.separatorChar)+1);
            Log.d(TAG, "file name =  "+ (fileName + "file Length " + contentLength));
            bis = new BufferedInputStream(getConnection(httpUrl) .getInputStream());
            float curProgress = 0.0f;
            long mTotalSize = contentLength;

            callback.onStart(0, mTotalSize,curProgress);
            // Example: saveFile "/tts" and URL file "/m/voice.bin?v=2" give
            // "<filesDir>/tts/voice.bin" once the query is cut below; no separator is added
            // between getFilesDir and saveFile.
            String path = ContextHolder.getContext().getFilesDir()+saveFile + File.separatorChar+ fileName ;
            // 去掉URL中的查询参数
            int queryStart = path.indexOf("?");
            if (queryStart >= 0) {
                path = path.substring(0, queryStart);
            }
            Log.d(TAG, "path =  "  + path);
            file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024*1];
            int len = -1;
            int fileSize = 0;
            while ((len = bis.read(buffer)) != -1) {
                fileSize += len;
                os.write(buffer, 0, len);
                // Integer division: 512 of 2048 bytes gives 51200 / 2048 = 25, so progress moves
                // in whole steps; a length of 0 throws ArithmeticException, which only the
                // Throwable catch handles.
                curProgress = (float)(fileSize * 100 / contentLength);
                Log.d(TAG, "downloadFile:下载了------->   " + curProgress);
                callback.onProgress(fileSize, mTotalSize,curProgress);
            }
            bis.close();
            os.close();
            callback.onFinish(file);
        }catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onError(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.toString());
        } catch (Throwable e) {
            // 其他异常不回调，直接返回
        }
        // Null if the failure came before the File was made; after that the File is returned even
        // if the copy failed, so a non-null result alone does not mean onFinish ran.
        return file;
    }

    /**
     * Opens and connects a new GET on every call; identity encoding keeps the reported length
     * equal to the raw body bytes.
     */
    public static HttpURLConnection getConnection(String httpUrl) throws Exception{
        URL url = new URL(httpUrl);
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.connect();
        return urlConnection;
    }
}
