/*
 * Lets the user write a Sina Weibo post about a song, optionally with a picture, and sends it. The
 * constructor wires up the views, and each show() calls init(), which fills in the text, the
 * length limit and the counter. setSendBmp() shrinks the given bitmap to 80%, draws the logo and
 * the current lyric lines onto it, and shows it as a preview. Tapping send goes through the
 * network check and the WifiLimitHelper dialog, reads the stored token, and then posts either text
 * only or text with a JPEG file. MRequestListener handles the result: it closes the progress
 * dialog, shows a toast, re-authorizes or clears the token, and frees the bitmaps after a
 * successful send.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.share.AccessTokenUtils;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * One page inside a ShareDialogFragment; it handles the send button itself and counts the
 * remaining characters as the user edits.
 */
public class SinaWeboItem extends FragmentItem implements View.OnClickListener, TextWatcher {

    /**
     * Used as the tag when logging errors from the JPEG write and from error parsing.
     */
    private static final String TAG = "SinaEntryFragment";

    private EditText mEtContent;

    private Music mMusic;

    private TextView mContentTip;

    private View mBtnSend;

    /**
     * Both fields are static, so every instance shares them; init() sets the handler, onError()
     * may replace it, and each send reloads the token.
     */
    public static SsoHandler mSsoHandler = null;
    public static Oauth2AccessToken accessToken = null;

    /**
     * Added to the end of the posted text and counted against the 140-character limit; it stays
     * empty unless msgInfo gives a target URL.
     */
    public String shareUrl = "";
    /**
     * If set before init(), this supplies the prefilled text and the URL instead of the default
     * song template.
     */
    public ShareMsgInfo msgInfo = null;
    private Activity mActivity;

    private BaseProgressDialog progressDialog = null;

    /**
     * When true and msgInfo is null, init() keeps ShareMsgUtils.shareMsg as it is and does not
     * format it with artist and song name.
     */
    private boolean isPic = false; // 是否加歌词图片分享

    private ImageView mArtistPicView;

    /**
     * Deciding field for sending: if non-null, the post is an image upload; getSendBitmap()
     * replaces it with a scaled, drawn-on copy.
     */
    private Bitmap mSendBmp;

    /**
     * The decoded drawables are kept in fields so recycle() can free them after a successful send.
     */
    private Bitmap tempBmp;

    private Bitmap logoBitmap;



    /**
     * Only finds views and registers listeners; the text and the counter are filled in later by
     * init() from show().
     */
    public SinaWeboItem(ShareDialogFragment parent) {
        super(parent, R.layout.dialog_fragment_sina_webo);

        this.mMusic = parent.getMusic();

        mEtContent = (EditText) getView().findViewById(R.id.weibo_share_edit);
        mContentTip = (TextView) getView().findViewById(R.id.weibo_share_edit_tip);
        mBtnSend = getView().findViewById(R.id.weibo_share_send_btn);
        mBtnSend.setOnClickListener(this);
        mEtContent.addTextChangedListener(this);
        mArtistPicView = (ImageView) getView().findViewById(R.id.weibo_share_artist_pic);

        setTitle("分享到新浪微博");
    }

    // 直接在Canvas上画图片和歌词
    private void AddStringOnBitmap(Bitmap src, String[] strings) {
        // Draws straight into src: the logo at the top-left, a stretched band image near the
        // bottom, then two centred lyric lines with a shadow on top of the band.
        Canvas newCanvas = new Canvas(src);
        tempBmp = BitmapFactory.decodeResource(getParent().getResources(),
                R.drawable.bg_share_lrc, null);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setColor(Color.WHITE);

        logoBitmap = BitmapFactory.decodeResource(getParent().getResources(),
                R.drawable.share_logo, null);
        newCanvas.drawBitmap(logoBitmap, 0, 0, mPaint);

        DisplayMetrics metric = new DisplayMetrics();
        metric = getParent().getResources().getDisplayMetrics();
        float density = metric.density; // 屏幕密度（0.75/1.0/1.5）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120/160/240）

        LogMgr.i("Density", density + "");
        LogMgr.i("DensityDpi", densityDpi + "");
        float textsize = 0;
        // All three branches work out to 20 + (density - 1.5) * 6; for example density 2.0 gives
        // 23, 1.0 gives 17 and 3.0 gives 29.
        if (density > 1.5) {
            textsize = 20 + (float) ((density - 1.5) * 6);

        } else if (density == 1.5) {

            textsize = 20;
        } else {
            textsize = 20 - (float) (1.5 - density) * 6;
        }

        LogMgr.i("Textsize:", textsize + "");
        mPaint.setTextSize(textsize);
        // 计算第一行文字显示的边界
        Rect firstrect = new Rect();
        mPaint.getTextBounds(strings[0], 0, strings[0].length(), firstrect);
        // 计算第一行显示的位置
        int textorigin_X0 = (src.getWidth() - firstrect.width()) / 2;

        // 歌词保持在距离底部的位置
        int putonp = src.getHeight() - src.getHeight() / 8;
        // For a 480 px high bitmap: 480 - 60 = 420, minus 20 gives 400; the band starts at 370 and
        // the first baseline sits at 430.
        putonp = putonp - 20;

        // 画文字下面那条几乎透明的阴影
        Rect headRect = new Rect();
        // The whole band image is the source; it is stretched across the full width, from 30 px
        // above putonp down to the bottom edge.
        headRect.left = 0;
        headRect.right = tempBmp.getWidth();
        headRect.top = 0;
        headRect.bottom = tempBmp.getHeight();
        Rect dstRect2 = new Rect();
        dstRect2.left = 0;
        dstRect2.right = src.getWidth();
        dstRect2.top = putonp - 30;
        dstRect2.bottom = src.getHeight();
        newCanvas.drawBitmap(tempBmp, headRect, dstRect2, mPaint);

        // 画第一行的字

        int textorigin_X = textorigin_X0;

        // The shadow is set only after the band is drawn, so it applies to the text alone.
        mPaint.setShadowLayer(2, 2, 2, 0xaa000000);

        newCanvas.drawText(strings[0], textorigin_X, putonp + 30, mPaint);

        Rect secondrect = new Rect();
        mPaint.getTextBounds(strings[1], 0, strings[1].length(), secondrect);
        // 歌词保持在距离底部的位置

        textorigin_X = (src.getWidth() - secondrect.width()) / 2;

        // The second line moves 26 px down, plus 8 px for each unit of density above 1.5; at
        // density 2.0 it moves 30 px, so with putonp 400 its baseline is 460.
        putonp = putonp + 22 + 4;
        if (density > 1.5) {

            putonp = putonp + (int) ((density - 1.5) * 8);
        }
        // 画第二行的字
        newCanvas.drawText(strings[1], textorigin_X, putonp + 30, mPaint);

        newCanvas.save(Canvas.ALL_SAVE_FLAG);
        newCanvas.restore();
    }

    /**
     * Returns two entries, both empty unless this item's song has the same name as the one now
     * playing and extended lyrics are loaded; it then gives the sentence at the playback position
     * and the one after it.
     */
    private String[] getCurrentlrc() {
        String targetStr[] = {
                "", ""
        };
        Music nowPlaying = ModMgr.getPlayControl().getNowPlayingMusic();
        if (nowPlaying != null) {
            if (mMusic.name.equals(nowPlaying.name)) {
                ILyrics lyric = ModMgr.getLyricsMgr().getExtLyrics();
                if (lyric != null) {
                    LyricsDefine.LyricsPlayInfo lrcinfo = new LyricsDefine.LyricsPlayInfo();
                    lyric.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(), lrcinfo);
                    int line = lrcinfo.lineIndex;
                    List<String> linteObjects = lyric.getAllSentences();
                    if (linteObjects.size() != 0 && linteObjects != null) {
                        targetStr[0] = linteObjects.get(line);
                        // If the current sentence is the last one, the second entry stays empty;
                        // for example with 10 sentences and index 9 the result is the sentence at
                        // index 9 and "".
                        if (line + 1 < linteObjects.size()) {
                            targetStr[1] = linteObjects.get(line + 1);
                        }

                        LogMgr.i("SinaEntryFragmentCurrentLrc:", targetStr[0] + "/" + targetStr[1]);
                    }

                }

            }
        }
        return targetStr;
    }

    /**
     * Scales the stored bitmap by 0.8 (500x500 becomes 400x400) and overwrites mSendBmp, so
     * calling it again would shrink the image again.
     */
    private Bitmap getSendBitmap() {
        if (mSendBmp != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(0.8f, 0.8f);
            mSendBmp = Bitmap.createBitmap(
                    mSendBmp, 0, 0, mSendBmp.getWidth(), mSendBmp.getHeight(), matrix, false);
            LogMgr.i("---BitmapHeight", "" + mSendBmp.getHeight());
            LogMgr.i("---BitmapWidth", "" + mSendBmp.getWidth());
            String[] lrccontent = {
                    "", ""
            };
            lrccontent = getCurrentlrc();
            // Both entries empty means the song isn't playing or has no lyrics; in that case only
            // the logo is drawn.
            if (lrccontent[0].equals("") && lrccontent[1].equals("")) {
                Canvas newCanvas = new Canvas(mSendBmp);
                tempBmp = BitmapFactory.decodeResource(getParent().getResources(),
                        R.drawable.bg_share_lrc, null);
                LogMgr.i("width", "" + tempBmp.getWidth());
                LogMgr.i("height", "" + tempBmp.getHeight());
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(Color.WHITE);
                logoBitmap = BitmapFactory.decodeResource(getParent().getResources(),
                        R.drawable.share_logo);
                newCanvas.drawBitmap(logoBitmap, 0, 0, mPaint);
            } else {
                // Fetches the lyrics again rather than reusing lrccontent, so the lines drawn
                // reflect the playback position at this moment.
                AddStringOnBitmap(mSendBmp, getCurrentlrc());
            }

        }

        return mSendBmp;

    }

    /**
     * Called only after a successful send; after this the bitmaps must not be drawn or uploaded
     * again.
     */
    private void recycle() {
        if (mSendBmp != null)
            mSendBmp.recycle();
        if (tempBmp != null)
            tempBmp.recycle();
        if (logoBitmap != null)
            logoBitmap.recycle();
    }

    /**
     * Returns "" if external storage isn't mounted, otherwise the absolute path if the file exists
     * and null if it doesn't; the result goes straight to upload().
     */
    private String writeBmp2SdCard(Bitmap mbitmap) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return "";
        }

        FileOutputStream b = null;

        // A timestamp in milliseconds keeps the file names distinct between sends.
        File saveFile = new File(DirUtils.getDirectory(17) + System.currentTimeMillis() + ".jpeg");
        try {
            saveFile.createNewFile();
            b = new FileOutputStream(saveFile);
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 95, b);
            b.flush();
            b.close();
        } catch (IOException e) {
            LogMgr.e(TAG, e);
            e.printStackTrace();
        }

        return (saveFile != null && saveFile.exists()) ? saveFile.getAbsolutePath() : null;
    }

    /**
     * Picks the text: msgInfo's Weibo text if non-empty, otherwise its general content; with no
     * msgInfo, the shared template filled with artist, name and "".
     */
    public View init(View contentView) {

        String shareMsg = null;
        if (msgInfo != null) {
            if (TextUtils.isEmpty(msgInfo.getWeiboContent())) {
                shareMsg = msgInfo.getContent();
            } else {
                shareMsg = msgInfo.getWeiboContent();
            }
            shareUrl = msgInfo.getTargetUrl();
        } else {

            shareMsg = ShareMsgUtils.shareMsg;

            if (!isPic) // 无图片分享时的shareMsg 默认值
            {
                if (shareMsg != null) {
                    // A template with %s placeholders is formatted directly; any other template is
                    // ignored and the default string resource is used instead.
                    if (shareMsg.indexOf("%s") >= 0) {
                        shareMsg = String.format(shareMsg, mMusic.artist, mMusic.name, "");
                    } else {
                        shareMsg = getParent().getResources().getString(
                                R.string.music_share_default, mMusic.artist, mMusic.name, "");
                    }
                } else {
                    shareMsg = getParent().getResources().getString(
                            R.string.music_share_default, mMusic.artist, mMusic.name, "");
                }
            }

        }
        mEtContent.setText(shareMsg);
        // Typing is capped at 140 minus the URL length; for example a 20-character URL allows 120
        // characters.
        mEtContent.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(140 - shareUrl.length())
        });
        mContentTip.setTextColor(Color.argb(30, 0, 0, 0));
        // For example, a 30-character message with a 20-character URL shows 90 remaining.
        mContentTip.setText("还能输入" + (140 - shareMsg.length() - shareUrl.length()) + "个字符");
        // Caches the activity and the SSO handler; onClick and onError rely on them, so init()
        // must run before sending.
        mActivity = MainActivity.getInstance();
        mSsoHandler = SsoFactory.getSsoInstance();

        return contentView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the send button is handled; the real send runs in the WifiLimitHelper callback,
        // after the network check and hiding the keyboard.
        switch (v.getId()) {
        case R.id.weibo_share_send_btn:
            if (!NetworkStateUtil.isAvaliable()) {
                ToastUtil.show("网络连接不可用");
                return;
            }
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            }
            WifiLimitHelper
                    .showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        @Override
                        public void onClickConnnet() {
                            // The token is read fresh on each send; if it is invalid,
                            // authorization starts instead and the user has to tap send again.
                            accessToken = AccessTokenUtils.readAccessToken(mActivity);
                            if (accessToken.isSessionValid()) {

                                // The URL is added after the user's text, but the empty check
                                // below looks only at the text.
                                final String beforePic = mEtContent.getText().toString()
                                        + shareUrl;

                                if (!mEtContent.getText().toString().equals("")) {
                                    progressDialog = DialogFragmentUtils
                                            .showProgressDialog(
                                                    MainActivity
                                                            .getInstance(),
                                                    "正在发送");

                                    StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);

                                    // If a picture was set, it is written to a JPEG file and
                                    // uploaded by path; otherwise a text-only status update is
                                    // sent.
                                    if (mSendBmp != null) {
                                        mStatusesAPI.upload(
                                                beforePic,
                                                writeBmp2SdCard(mSendBmp),
                                                "",
                                                "", new MRequestListener());
                                    } else {
                                        mStatusesAPI.update(beforePic, "", "",
                                                new MRequestListener());
                                    }
                                } else {
                                    ToastUtil.show("发送失败-分享内容不能为空");
                                }
                            } else {
                                if (mSsoHandler != null) {
                                    mSsoHandler.authorize(new SinaOAuthUiListener(2));
                                }
                            }
                        }
                    });
            break;

        default:
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows 140 minus the text length and the URL length, and shows 0 instead of a negative
        // number; for example 125 characters with a 20-character URL shows 0.
        if (140 - s.length() - shareUrl.length() >= 0) {
            mContentTip.setText("还能输入" + (140 - s.length() - shareUrl.length()) + "个字符");
        } else {
            mContentTip.setText("还能输入0个字符");
        }

    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Besides setting the preview, a non-null bitmap switches sending to the image upload path.
     */
    public void setSendBmp(Bitmap bmp) {
        this.mSendBmp = bmp;
        Bitmap temp = getSendBitmap();
        mArtistPicView.setImageBitmap(temp);
    }

    /**
     * Request callbacks; each one first closes the progress dialog opened by the send.
     */
    class MRequestListener implements RequestListener {
        private void closeProcessDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onComplete(String response) {
            closeProcessDialog();

            ToastUtil.show("发送成功");

            getParent().dismiss();
            // Bitmaps are freed only on success, so after a failure they are still there for
            // another attempt.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    recycle(); // 回收bitmap
                }
            });
        }

        @Override
        public void onError(WeiboException e) {
            closeProcessDialog();
            String error_code = "";
            String error = "";
            // The message is parsed as JSON with "error" and "error_code"; anything that isn't
            // JSON ends with the network toast.
            String err = e.getMessage();
            try {
                JSONObject obj = new JSONObject(err);
                error = obj.optString("error");
                error_code = obj.optString("error_code");

            } catch (Exception ex) {
                ToastUtil.show("网络异常，请稍后再试");
                LogMgr.e(TAG, ex);
                return;
            }

            // For an invalid token, the SSO state is cleared and a new handler is created and
            // authorized, but only if one existed before; if that throws, the stored token is
            // cleared.
            if (error.equals("invalid_access_token")) {
                SsoFactory.clearSinaSso();

                try {
                    if (mSsoHandler != null) {
                        mSsoHandler = SsoFactory.getSsoInstance();
                        mSsoHandler.authorize(new SinaOAuthUiListener(2));
                    }
                } catch (Throwable e1) {
                    ToastUtil.show("授权认证不合法,请重新尝试!");
                    AccessTokenUtils.clear(mActivity, "com_weibo_sdk_android");
                }
            } else if (error_code.equals("20019")) {
                ToastUtil.show("发送失败-分享内容重复");
            } else if (error_code.equals("20015")) {
                ToastUtil.show("发送失败-暂时无法完成此操作,请稍后再试");
            } else if (error_code.equals("20012")) {
                ToastUtil.show("发送失败-输入文字太长");
            } else if (error_code.equals("20008")) {
                ToastUtil.show("发送失败-分享内容不能为空");
            } else {
                ToastUtil.show("发送失败-" + error);
                AccessTokenUtils.clear(mActivity, "com_weibo_sdk_android");
            }
        }

        @Override
        public void onIOException(IOException e) {
            closeProcessDialog();
            final String err = e.getMessage();
            // The message is captured in a final local so the pool task can use it after this
            // callback returns.
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

                @Override
                public void run() {
                    ToastUtil.show("发送失败-" + err);
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see cn.zenrevik.ui.fragment.dialog.FragmentItem#show(cn.zenrevik.ui.fragment.dialog.FragmentItem)
     */
    @Override
    public void show(FragmentItem preItem) {
        // init() runs on every show, so the text, the limit and the counter are reset before the
        // parent shows this item.
        init(getView());
        super.show(preItem);
    }
}
