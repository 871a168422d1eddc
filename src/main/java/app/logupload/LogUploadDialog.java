/*
 * Lets the user send the app's xlog files to a server and shows the log id that comes back.
 * onCreate fixes one log id and file name per creation, and it asks ResultLoader for an image for
 * that name's decode URL. It also wires the upload bar. A tap flushes xlog and logs display
 * metrics, then hands an UploadTask with device parameters to the XlogUploader on a background
 * thread. Upload callbacks drive the bar's progress and result and post the parsed id to the
 * result views. The uploading flag and PlayerUploadGate stop a second upload from starting while
 * one is in flight.
 */
package app.logupload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import device.DeviceInfo2;
import app.bus.MessageManager;
import app.loader.ResultLoader;
import app.qrlogin.QrCodeResult;
import app.skin.SkinManager;
import app.upload.UploadCallback;
import app.upload.UploadTask;
import app.upload.XlogUploader;
import app.upload2.PlayerUploadGate;
import app.log5.XlogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccar.ui.widget.UploadBar;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import log.XlogHelper;
import service.ServiceLocator;
import toast.Toaster;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 日志上传Dialog
 */
public class LogUploadDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private Context context;

    private View footer;

    private View logContainer;

    private TextView titleView;

    private TextView messageView;

    private TextView timeView;

    private ImageView closeButton;

    private ImageView thumbnailView;

    private UploadBar uploadBar;

    private View tipContainer;

    /**
     * When set before show(), onShow simulates a tap on the upload bar so the upload starts
     * without user input.
     */
    private boolean autoUpload;

    /**
     * Volatile because upload callbacks, which may run off the main thread, reset it, while the
     * click path reads it.
     */
    private volatile boolean uploading = false;

    private TextView uploadHint;

    public LogUploadDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LogUploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private boolean isActivityAlive() {
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_log_upload);
        logContainer = findViewById(R.id.layout_upload_result);
        messageView = logContainer.findViewById(R.id.textview_log_id);
        timeView = logContainer.findViewById(R.id.textview_log_time);
        titleView = findViewById(R.id.textview_title);
        closeButton = findViewById(R.id.imageview_close);
        AccessibilityUtil.setContentDescription(closeButton, R.string.cd_double_tap_to_close);
        thumbnailView = (ImageView) findViewById(R.id.imageview_thumbnail);
        uploadBar = (UploadBar) findViewById(R.id.view_upload_bar);
        tipContainer = (View) findViewById(R.id.layout_version);
        setOnDismissListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        uploadHint = findViewById(R.id.textview_hint);
        uploadBar.reset();
        // Generated once per onCreate, so every tap in this dialog's life and the decode URL
        // request below share the same id and file name.
        String curLogId = XlogHelper.generateLogId();
        String curLogName = XlogHelper.buildLogFileName(curLogId, null);
        uploadBar.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks in order: an upload already started from this dialog, no network, then an
                // xlog upload running elsewhere as PlayerUploadGate reports; each case returns
                // without changing any state.
                if (uploading) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toaster.show("网络异常，请检查网络或wifi设置");
                    return;
                }
                if (PlayerUploadGate.INSTANCE.isUploading()) {
                    Toaster.show("已经在后台上传xlog了");
                    return;
                }
                // The flag and the gate are raised before the async flush, so a second tap during
                // the flush is ignored.
                uploading = true;
                PlayerUploadGate.INSTANCE.setEnabled(uploading);
                uploadHint.setVisibility(View.GONE);
                // Preparation and upload start are passed to XlogManager as separate runnables, so
                // the upload is issued only from the second one.
                XlogManager.getInstance().runAndFlushAsync(() -> {
                    prepareUpload();
                }, () -> {
                    startUploadWithSuffix(curLogId, curLogName);
                });
            }

            private void prepareUpload() {
                if (uploadBar != null) {
                    // Progress 0 of 1 shows an empty bar before the first real progress report.
                    uploadBar.updateProgress(0, 1);
                }
                logDisplayInfo();
            }

            private void startUploadWithSuffix(String curLogId, String curLogName) {
                XlogUploader uploader = ServiceLocator.get(XlogUploader.class);
                // The suffix is the log id and the file name gets a .zip extension. With no
                // registered uploader both flags are cleared, so the bar can be tapped again.
                if (uploader != null) {
                    uploader.setSuffix(curLogId);
                    uploader.setFileName(curLogName + ".zip");
                    KwThreadPool.runInBackground(() -> {
                        startUpload(uploader);
                    });
                } else {
                    uploading = false;
                    PlayerUploadGate.INSTANCE.setEnabled(uploading);
                }
            }

            private void startUpload(XlogUploader uploader) {
                final UploadTask task = new UploadTask();

                // The whole log directory is the upload source, not a single file.
                task.filePath = XlogManager.getInstance().getLogDir();
                task.callback = new UploadCallback() {
                    @Override
                    public void onError(String msg) {
                        // Clears both flags so the user can retry after a failure.
                        uploading = false;
                        PlayerUploadGate.INSTANCE.setEnabled(uploading);
                        if (uploadBar != null) {
                            uploadBar.showResult(false);
                        }
                    }

                    @Override
                    public void onProgress(long done, long total) {
                        if (uploadBar != null) {
                            uploadBar.updateProgress(done, total);
                        }
                    }

                    @Override
                    public void onComplete(String filepath, int uploadType, String result) {
                        // Only the gate is lowered here; uploading stays true, so taps on this
                        // dialog's bar return early after a completed upload.
                        PlayerUploadGate.INSTANCE.setEnabled(false);
                        // An empty response leaves the uploaded file in place and shows no result
                        // on the bar.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        FileUtils.deleteFile(filepath);
                        if (uploadBar != null) {
                            uploadBar.showResult(true);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // The id is the text between the last "/" and the last "_decode".
                                // For "a/b/123_decode.txt", lastIndex is 3 and lastIndex2 is 7,
                                // giving "123". If either marker is missing, the raw data is shown
                                // as a parse error. If "_decode" comes before the last "/",
                                // substring throws; that exception and any JSON error are
                                // swallowed, so nothing is shown.
                                int lastIndex = data.lastIndexOf("/");
                                int lastIndex2 = data.lastIndexOf("_decode");
                                if (lastIndex != -1 && lastIndex2 != -1) {
                                    String logId = data.substring(lastIndex +1, lastIndex2);
                                    showUploadResult(true, logId);
                                } else {
                                    showLogIdError(data);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                };

                // The parameters and the upload call are set inside the Subscriber's call, so the
                // upload happens only when MessageManager invokes it. showUploadResult(false, "")
                // hides the result area before the upload.
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        // 设置基础参数
                        task.params = buildUploadParams();
                        showUploadResult(false, "");
                        uploader.upload(task);
                    }
                });
            }
        });
        String url = XlogHelper.buildDecodeUrl(curLogName);
        // Requested at creation, independent of any upload. The bitmap is applied only when the
        // result is non-null, the view still exists (it is nulled on dismiss) and the bitmap is
        // not recycled.
        ResultLoader.load(url, new ResultLoader.ResultCallback() {
            @Override
            public void onResult(final QrCodeResult result) {
                if (result != null && thumbnailView != null) {
                    Bitmap bitmap = result.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            thumbnailView.setImageBitmap(bitmap);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        });
        setOnShowListener(this);
        // On devices that isNetworkUsable excludes, the bar, hint and tip area are hidden, so the
        // user has nothing to tap.
        if (!isNetworkUsable()) {
            uploadBar.setVisibility(View.GONE);
            uploadHint.setVisibility(View.GONE);
            tipContainer.setVisibility(View.GONE);
        }
        footer = (View) findViewById(R.id.view_footer);
        // textview_close may be absent from the layout; when present it dismisses like the close
        // icon.
        View close = findViewById(R.id.textview_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Logs two sizes of MainActivity's default display: getMetrics gives the app-usable area
     * without system decorations, and getRealMetrics the full physical size. The same
     * DisplayMetrics is reused, so the second call overwrites it only after the first values are
     * copied. If the activity, window manager or display is missing, all four values stay
     * "unknown".
     */
    private void logDisplayInfo() {
        String originWidth = "unknown";
        String originHeight = "unknown";
        String realWidth = "unknown";
        String realHeight = "unknown";

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = MainActivity.getInstance();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metrics);
                    originWidth = metrics.widthPixels + "";
                    originHeight = metrics.heightPixels + "";

                    display.getRealMetrics(metrics);
                    realWidth = metrics.widthPixels + "";
                    realHeight = metrics.heightPixels + "";
                }
            }
        }
        Logger2.log("DeviceInfo", "display_resolution_w: " + originWidth + ", display_resolution_h: " + originHeight);
        Logger2.log("DeviceInfo", "physical_resolution_w: " + realWidth + ", physical_resolution_h: " + realHeight);
    }

    // 构建上传参数
    private HashMap<String, String> buildUploadParams() {
        // sid and loginId both carry DeviceInfo2.getLoginId().
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DeviceInfo2.getUid());
        params.put("cid", DeviceInfo2.getCid());
        params.put("appUid", DeviceInfo2.getAppUid());
        params.put("ip", DeviceInfo2.getIp());
        params.put("source", DeviceUtils2.INSTALL_FILE_NAME);
        params.put("channel", AppConfig.getChannelTag());
        params.put("version", DeviceUtils2.PLAYER_NAME);
        params.put("deviceId", DeviceUtils2.getUniqueId());
        params.put("uname", DeviceInfo2.getUname());
        params.put("loginId", DeviceInfo2.getLoginId());
        params.put("sid", DeviceInfo2.getLoginId());
        params.put("device", DeviceInfo2.getDevice());
        return params;
    }

    /**
     * An x86-only or x86_64-only device (ABI mask 4 or 8) does not upload, as CheckUpdateFragment
     * does for the same log upload.
     */
    private boolean isNetworkUsable() {
        return FeatureUtils.getAbiMask() != 4
                && FeatureUtils.getAbiMask() != 8;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops the views and the bar's click listener. Upload callbacks check uploadBar for null,
        // so bar updates after dismissal are skipped, while posts to logContainer still run.
        thumbnailView = null;
        uploadBar.setOnClickListener(null);
        uploadBar = null;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (!autoUpload) {
            return;
        }
        if (uploadBar != null) {
            // Posting defers the simulated tap to the bar's message queue after the show; it goes
            // through the same checks as a manual tap.
            uploadBar.post (new Runnable() {
                @Override
                public void run () {
                    uploadBar.performClick();
                }
            });
        }
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    @Override
    public void show() {
        super.show();
        applyTheme();
    }

    @Override
    public void onStatusRefresh() {
        applyTheme();
    }

    /**
     * Returns false and styles nothing when the host is not a live Activity or the window is
     * missing. Otherwise it takes the background, text colours, tip background and close icon from
     * SkinManager for deep or regular mode.
     */
    private boolean applyTheme() {
        if (!isActivityAlive()) {
            return false;
        }
        Window win = getWindow();
        if (win == null) {
            return false;
        }
        if (SkinManager.getInstance().isDeepMode()) {
            win.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.deep_dialog_bkg));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deeptxt_color_primary), titleView, messageView, timeView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deeptxt_color_third), uploadHint);
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deepbtn_color_primary), tipContainer);
            ViewBatchUtils.setImageResource(R.drawable.deep_icon_close_normal, closeButton);
        } else {
            win.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.set_dialog_bkg));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.txt_color_primary), titleView, messageView, timeView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.txt_color_third), uploadHint);
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.basebg_color_toolbar), tipContainer);
            ViewBatchUtils.setImageResource(R.drawable.set_icon_close, closeButton);
        }
        return true;
    }

    /**
     * Posted to logContainer so callers on background threads update views on the UI thread. With
     * showContainer false, the id area is hidden but its text is still refreshed with the given id
     * and the current time.
     */
    private void showUploadResult(final boolean showContainer, final String logId) {
        if (logContainer == null) {
            return;
        }
        logContainer.post(new Runnable() {
            @Override
            public void run() {
                logContainer.setVisibility(showContainer ? View.VISIBLE : View.GONE);
                timeView.setVisibility(View.VISIBLE);
                messageView.setText("日志编号：" + logId);
                KwDate date = new KwDate();
                timeView.setText("上传时间：" + date.toDateTimeString());
            }
        });
    }

    /**
     * Shows the unparsed data string in place of an id and leaves the time view unchanged.
     */
    private void showLogIdError(String logId) {
        if (logContainer == null) {
            return;
        }
        final String logIdText = logId;
        logContainer.post(new Runnable() {
            @Override
            public void run() {
                logContainer.setVisibility(View.VISIBLE);
                messageView.setText("日志编号解析失败：" + logIdText);
            }
        });
    }
}
