/*
 * Implements QR-code login over HTTP in two phases that share the token field. getQrCodeImage
 * checks connectivity, requests a login token using the device model and app build details, stores
 * the token, then downloads the QR image for it and decodes it into a QrCodeResult. checkResult
 * later polls the check URL with the stored token, strips the JSONP wrapper from the reply and
 * maps the parsed result to a LoginResult state. checkResult therefore depends on an earlier
 * successful token request, and a successful login clears the token. The image and check requests
 * are reported through CgiRequestLog.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * scan qrcode login
 */
class ScanQrCodeMgr extends BaseScanQrCodeMgr {

    /**
     * Prefix for failure messages, which read as this text, the numeric code, a space and the
     * token response's HTTP message.
     */
    private static final String CODE = "code: ";
    private static final String MESSAGE_NET_NOT_AVAILABLE = "网络无连接";
    private static final String MESSAGE_SUCCESS = "获取成功";
    private static final String MESSAGE_LOGIN_SUCCESS = "登录成功";
    private static final String MESSAGE_WAITING = "等待确认";
    private static final String MESSAGE_INVALID = "二维码已失效";
    private static final String MESSAGE_DATA_ERROR = "数据异常";
    /**
     * Query suffix passed to the check URL builder; the reply comes back wrapped in a
     * callback(...) call, which checkResult strips.
     */
    private static final String OP = "?callback=callback";
    /**
     * Values that getQrCodeImage writes into its local code variable. They share numbers with
     * QrCodeResult's constants but only ever appear inside the message text. CODE_UNKNOWN is
     * replaced by the HTTP code as soon as the token request returns.
     */
    private static final int CODE_UNKNOWN = -1;
    private static final int CODE_TOKEN_JSON_ERROR = 1;
    private static final int CODE_GET_IMAGE_ERROR = 2;
    private static final int CODE_IMAGE_ERROR = 3;
    private static final String KEY_RET = "ret";
    private static final String KEY_MSG = "msg";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "userInfo";
    /**
     * Compared with the ret field of the token reply and with the code returned by
     * LoginResultHandler.handleJsonResult; RET_FAIL is the default when ret is absent.
     */
    private static final int RET_SUCCESS = 0;
    private static final int RET_FAIL = -1;
    private static final int RET_WAITING = 1001;
    /**
     * Login token shared by both calls: set from the token reply in getQrCodeImage, read by
     * checkResult, and reset to null after a successful login.
     */
    private String token = null;

    /**
     * Each call makes one request. States set here: 1 logged in, 2 not yet confirmed, 3 any other
     * handler result, and 4 for an HTTP failure, an HTML page or an empty body.
     */
    @Override
    public LoginResult checkResult() {
        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10 * 1000);
        LoginResult loginresult = new LoginResult();
        // Uses the token stored by getQrCodeImage; it is null before any token was obtained and
        // after a successful login.
        String url = NativeRequestBuilder.getQrCheckUrl(token, OP);
        HttpResult res = httpSession.fetch(url);

        // The request is logged before its outcome is inspected, so failed requests are reported
        // too.
        CgiSubType subType = CgiSubType.LOGIN;
        subType.setMode(new CgiLoginMode("GET_QRCODE_LOGIN_RESULT"));
        CgiRequestLog.Properties p = new CgiRequestLog.Properties(subType);
        p.setHttpResult(res);
        CgiRequestLog.sendLog(p);

        if (res.isOk()) {
            String json = res.dataToString();
            KwLog.debug("ScanQrCodeMgr", "json:" + json);

            // A reply starting with <HTML> is treated as a data error (state 4) and is never
            // parsed as JSON.
            if (!TextUtils.isEmpty(json) && json.startsWith("<HTML>")) {
                loginresult.setState(4);
                loginresult.setMessage(MESSAGE_DATA_ERROR);
                return loginresult;
            } else {
                if (!TextUtils.isEmpty(json)){
                    // strip comments and the JSONP callback wrapper
                    String ret = json.replaceAll("\\/\\*[^(\\*\\/.*\\/\\*)]*\\*\\/", "");
                    // Example: callback( {"ret":0} ); becomes {"ret":0} ); after the first replace
                    // and {"ret":0} after the second.
                    String replace_one = "callback\\s*\\(\\s*\\{";
                    ret = ret.replaceFirst(replace_one, "{");
                    String replace_two = "\\}\\s*\\)\\;\\s*";
                    ret = ret.replaceAll(replace_two, "}");
                    UserInfo userInfo = new UserInfo();
                    // Only the returned code is used here; the UserInfo the handler fills is not
                    // read again in this method.
                    int parseRet = new LoginResultHandler(userInfo, -1).handleJsonResult(ret);
                    // parse
                    switch (parseRet) {
                        case RET_SUCCESS:
                            // Clearing the token on success means a further check needs a new
                            // getQrCodeImage first.
                            token = null;
                            loginresult.setState(1);
                            loginresult.setMessage(MESSAGE_LOGIN_SUCCESS);
                            break;
                        case RET_WAITING:
                            loginresult.setState(2);
                            loginresult.setMessage(MESSAGE_WAITING);
                            break;
                        // Every other code, failures included, is reported as an expired code
                        // (state 3).
                        default:
                            loginresult.setState(3);
                            loginresult.setMessage(MESSAGE_INVALID);
                    }
                }else {
                    // An empty body on an OK response reports the HTTP message and code joined
                    // with no separator; for example, message OK and code 200 give OK200.
                    loginresult.setState(4);
                    loginresult.setMessage(res.message+ res.code);
                }
            }
        } else {
            // Non-OK responses get a net error prefix in front of the same message-and-code text.
            loginresult.setState(4);
            loginresult.setMessage("net error: " + res.message+ res.code);
        }

        return loginresult;
    }

    /**
     * Result codes: CODE_NET_NOT_AVAILABLE when offline; CODE_GET_TOKEN_FAIL when the token body
     * is not JSON or its ret is not 0; CODE_GET_QR_CODE_FAIL when the token body is empty or the
     * image step fails; otherwise CODE_SUCCESS with the bitmap.
     */
    @Override
    public QrCodeResult getQrCodeImage() {
        QrCodeResult qrCodeResult = new QrCodeResult();

        String json = null;
        // code first takes the token response's HTTP code. It may then become
        // CODE_TOKEN_JSON_ERROR, the image response's HTTP code or CODE_IMAGE_ERROR. It only shows
        // up inside failure messages.
        int code = CODE_UNKNOWN;
        String msg = null;
        // Connectivity is checked first, so no request is made while offline.
        boolean net = NetworkStateUtil.isAvailable();
        if (net) {
            HttpSession httpSession = new HttpSession();
            httpSession.setTimeout(10 * 1000);
            String model = android.os.Build.MODEL;
            // Spaces are removed from the model before it goes into the URL; for example, "A B 1"
            // becomes "AB1".
            if (model.contains(" ")) {
                model = model.replaceAll(" ", "");
            }
            String url = NativeRequestBuilder.getQrLoginTokenUrl(model, DeviceUtils.getAppUid(),
                    KwBuildConfig.getChannelName(),
                    KwBuildConfig.getChannelVersionTag(),
                    KwBuildConfig.getVersionCode());
            // Unlike the image and check requests, the token request is not logged through
            // CgiRequestLog. Its body is read whether or not the response is OK.
            HttpResult res = httpSession.fetch(url);
            json = res.dataToString();
            code = res.code;
            msg= res.message;

            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json);
                } catch (JSONException e) {
                    // Example: a body that is not valid JSON leaves obj null and sets code to 1.
                    // The result is CODE_GET_TOKEN_FAIL with the message "code: 1" followed by a
                    // space and the HTTP message.
                    code = CODE_TOKEN_JSON_ERROR;
                }
                // parse
                if (obj != null) {
                    // A missing ret reads as RET_FAIL, so the token step fails unless the server
                    // returns 0.
                    int ret = obj.optInt(KEY_RET, RET_FAIL);
                    if (ret == RET_SUCCESS) {
                        // The token is stored before the image download, so it stays set even if
                        // that download fails.
                        token = obj.optString(KEY_TOKEN);
                        HttpSession _httpSession = new HttpSession();
                        _httpSession.setTimeout(10 * 1000);
                        HttpResult _res = _httpSession.fetch(NativeRequestBuilder.getQrImageUrl(token));
                        CgiSubType subType = CgiSubType.LOGIN;
                        subType.setMode(new CgiLoginMode("GET_QRCODE_IMAGE"));
                        CgiRequestLog.Properties p = new CgiRequestLog.Properties(subType);
                        p.setHttpResult(_res);
                        CgiRequestLog.sendLog(p);

                        // json is reset so that it holds the image body only when the image
                        // response is OK; otherwise the null branch marks an error.
                        json = null;
                        boolean parseError = false;
                        if (_res.isOk()) {
                            json = _res.dataToString();
                        }
                        // From here code holds the image response's HTTP code, while msg still
                        // holds the token response's message.
                        code = _res.code;

                        if (json != null) {
                            try {
                                // a JSON body instead of image bytes means no image was returned
                                new JSONObject(json);
                                // The empty catch below is the normal path: image bytes fail to
                                // parse and leave parseError false, while a body that parses sets
                                // code to CODE_IMAGE_ERROR (3).
                                parseError = true;
                                code = CODE_IMAGE_ERROR;
                            } catch (JSONException e) {
                            }
                        } else {
                            // A non-OK image response ends up here, with code left as its HTTP
                            // code.
                            parseError = true;
                        }
                        if (parseError) {
                            qrCodeResult.setCode(QrCodeResult.CODE_GET_QR_CODE_FAIL);
                            qrCodeResult.setMessage(CODE + code + " "+ msg);
                        } else {
                            // Decodes the raw bytes, not the string copy. BitmapFactory returns
                            // null for bytes it cannot decode, and the result is still marked
                            // CODE_SUCCESS in that case.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(_res.data, 0, _res.data.length);
                            qrCodeResult.setBitmap(bitmap);
                            qrCodeResult.setCode(QrCodeResult.CODE_SUCCESS);
                            qrCodeResult.setMessage(MESSAGE_SUCCESS);
                        }
                    } else {
                        // ret was present but not 0; code here is still the token response's HTTP
                        // code.
                        qrCodeResult.setCode(QrCodeResult.CODE_GET_TOKEN_FAIL);
                        qrCodeResult.setMessage(CODE + code + " "+ msg);
                    }
                } else {
                    // Reached when the token body failed to parse, so code is
                    // CODE_TOKEN_JSON_ERROR.
                    qrCodeResult.setCode(QrCodeResult.CODE_GET_TOKEN_FAIL);
                    qrCodeResult.setMessage(CODE + code + " "+ msg);
                }

            } else {
                // An empty token body is reported as a QR code failure rather than a token
                // failure, carrying the HTTP code and message.
                qrCodeResult.setCode(QrCodeResult.CODE_GET_QR_CODE_FAIL);
                qrCodeResult.setMessage(CODE + code + " "+ msg);
            }

        } else {
            qrCodeResult.setCode(QrCodeResult.CODE_NET_NOT_AVAILABLE);
            qrCodeResult.setMessage(MESSAGE_NET_NOT_AVAILABLE);
        }

        return qrCodeResult;
    }
}
