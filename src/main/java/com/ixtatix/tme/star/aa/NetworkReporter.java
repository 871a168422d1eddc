/*
 * Sends a JSON request and returns the outcome as a JSON string with keys is, bd, ic, rc, em and
 * nct, built from a NetworkResult. If the host app registered an outer transmitter, the request
 * goes to its trigger method and the reply is checked for code and data fields. Otherwise it is
 * posted over HttpURLConnection, and either the body or an error code is reported. Failures in
 * either path come back as data rather than as exceptions.
 */
package com.ixtatix.tme.star.aa;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtatix.tme.star.a.EvroniaState;
import com.ixtatix.tme.star.reflect.NameEncoder;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.au.ConfigManager2;
import com.ixtatix.tme.star.r.ExportedApi;
import com.ixtatix.tme.star.w.EventDispatcher;
import com.ixtatix.tme.star.x.AppInfo2;
import com.ixtatix.tme.star.z.ConnectionRecord;
import com.ixtatix.tme.star.z.NetworkResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkReporter {

    /**
     * Set once from EvroniaSdkImpl.init; when present every request goes through the host app
     * instead of HTTP.
     */
    public static volatile EvroniaState outerTransmitter;

    /**
     * Outcomes of both paths are encoded into the returned JSON, but an exception thrown by the
     * host trigger call itself propagates to the caller.
     */
    @ExportedApi
    public static String p(int timeout, String jsonText) {

        if (outerTransmitter != null) {
            // Reads the volatile field once, so the whole branch uses one transmitter.
            EvroniaState transmitter = outerTransmitter;
            long startTime = System.currentTimeMillis();
            String response = transmitter.evroniaInterface.trigger(jsonText);
            long cost = System.currentTimeMillis() - startTime;
            String code = "0";
            String errorBody = "";
            boolean success;
            // Host reply codes: 1004 for an empty reply, 1001 for non-JSON or missing non-null
            // code and data, 1002 for empty data, 1003 if re-reading the reply fails.
            if (TextUtils.isEmpty(response)) {
                code = "1004";
                response = "";
                success = false;
            } else {
                // 需同时包含 code 和 data 字段
                boolean wellFormed;
                try {
                    JSONObject json = new JSONObject(response);
                    boolean hasCode = json.has("code") && json.opt("code") != null;
                    boolean hasData = json.has("data") && json.opt("data") != null;
                    wellFormed = hasCode && hasData;
                } catch (Exception e) {
                    wellFormed = false;
                }
                boolean keepBody = false;
                if (!wellFormed) {
                    code = "1001";
                    success = false;
                } else {
                    success = false;
                    try {
                        String data = new JSONObject(response).optString("data");
                        if (TextUtils.isEmpty(data)) {
                            code = "1002";
                        } else {
                            success = true;
                            // Example: the reply {"code":0,"data":"{\"code\":1}"} passes the inner
                            // data string on as the body, while data without its own code keeps
                            // the whole reply as the body.
                            boolean nested = false;
                            try {
                                nested = new JSONObject(data).has("code");
                            } catch (JSONException e) {
                            }
                            // data 本身带 code 时直接使用 data
                            if (nested) {
                                response = data;
                            }
                            keepBody = true;
                        }
                    } catch (Exception e) {
                        code = "1003";
                    }
                }
                // On any failure the reply text moves to errorBody for the failure result, and the
                // body is blanked.
                if (!keepBody) {
                    errorBody = response;
                    response = "";
                }
            }
            NetworkResult result;
            if (success) {
                result = new NetworkResult(true, response, cost);
            } else {
                // Host failures pair the code with a fixed 200, since no HTTP request is made on
                // this path.
                result = new NetworkResult(false, code, 200, errorBody);
            }

            JSONObject json = new JSONObject();
            try {
                json.put("is", result.success ? 1 : 0);
                json.put("bd", result.body);
                json.put("ic", result.identifier);
                json.put("rc", result.returnCode);
                json.put("em", result.errorMessage);
                json.put("nct", result.costTime);
            } catch (Exception ignored) {
            }
            return json.toString();
        } else {
            String appKey = AppInfo2.appKey;
            if (!TextUtils.isEmpty(appKey)) {
                ConfigManager2.getInstance(appKey);
            }
            boolean success;
            // identifier holds the response body on success and the error code on failure.
            String identifier = "";
            String errorMessage = identifier;
            // Stays -1 when the request fails before a status is read.
            int returnCode = -1;
            long start = SystemClock.uptimeMillis();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(10000);
                // Redirects are not followed, so a 3xx reply is a non-200 failure with code 452.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                // 是否从HttpURLConnection读入，默认为true
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                // Getting the output stream already opens the connection, so the body is sent here
                // and the later connect() call has no further effect.
                OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                osw.write(jsonText);
                osw.flush();

                urlConnection.connect();
                //连接记录
                EventDispatcher.getInstance().dispatch(new ConnectionRecord(urlConnection));
                //获取响应
                returnCode = urlConnection.getResponseCode();

                // Only 200 counts as success; other 2xx codes such as 204 take the 452 branch.
                if (returnCode == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    InputStream is = urlConnection.getInputStream();
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    identifier = baos.toString("UTF-8");
                    NameEncoder.closeQuietly(baos);
                    NameEncoder.closeQuietly(is);
                    success = true;
                } else {
                    success = false;
                    identifier = "452";
                    errorMessage = "response status code != 2XX. msg: " + urlConnection.getResponseMessage();
                }

            } catch (ConnectException e) {
                // A ConnectException maps to 451, a SecurityException to 199 with a manifest hint
                // logged, and any other throwable, including read failures, to 499.
                success = false;
                identifier = "451";
                errorMessage = "https connect timeout: " + e.getMessage();
            } catch (SecurityException e) {
                success = false;
                identifier = "199";
                e.printStackTrace();
                errorMessage = "security error: " + e.getMessage();
                QmLog.error("NET", "no network permission,please add in AndroidManifest: <uses-permission android:name=\"android.permission.INTERNET\" /> ");
            } catch (Throwable e) {
                success = false;
                identifier = "499";
                errorMessage = "https connect error: " + e.getMessage();
            }
            long cost;
            NetworkResult result;
            if (success) {
                // Cost uses monotonic uptime and is measured only on success; failure results get
                // none here.
                cost = SystemClock.uptimeMillis() - start;
                result = new NetworkResult(true, identifier, cost);
            } else {
                result = new NetworkResult(false, identifier, returnCode, errorMessage);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("is", result.success ? 1 : 0);
                object.put("bd", result.body);
                object.put("ic", result.identifier);
                object.put("rc", result.returnCode);
                object.put("em", result.errorMessage);
                object.put("nct", result.costTime);
            } catch (JSONException e) {
            }
            return object.toString();
        }
    }

}
