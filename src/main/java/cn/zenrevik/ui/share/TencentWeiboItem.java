/*
 * Builds the share panel that posts a message, and optionally a picture, to a Tencent Weibo
 * account through the TAPI client. show fills the editor from a ShareMsgInfo or a formatted
 * default message and caps its length at 140 minus the appended link. setSendBmp scales the
 * picture and stamps a logo onto it, plus the current and next lyric lines when the same song is
 * playing. Tapping send checks the network and the stored OAuthV2 token, then either opens the
 * authorize web view with request code 2 or runs DoSendShareTask. onActivityResult saves a
 * returned token, notifies IOAuthObserver listeners and fetches the nickname in the background.
 * show must run before onClick, because mActivity is only assigned there.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IOAuthObserver;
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

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 腾讯微博分享的条目对应的content
 */
public class TencentWeiboItem extends FragmentItem implements View.OnClickListener, TextWatcher {

    private static final String TAG = "TecnentWeiboEntryFragment";
    /**
     * Link appended to the posted text; show and onTextChanged subtract its length from the
     * 140-character budget.
     */
    public String shareUrl = "";
    /**
     * Picture to post. setSendBmp replaces it with the scaled, stamped copy, and recycle frees it
     * after a send reply parses as JSON.
     */
    public Bitmap mSendBmp;
    private EditText mEtContent;
    private TextView mContentTip;
    private View mBtnSend;
    /**
     * Read again on each send tap; DoSendShareTask and its re-authorize intent use whatever was
     * read last.
     */
    private OAuthV2 oAuth = null;
    private Activity mActivity;
    private Music mMusic;

    private Bitmap tempBmp;// 本地背景图片

    private Bitmap logoBitmap;// 水印logo

    private ImageView mArtistPicView;

    public ShareMsgInfo msgInfo = null;
    /**
     * Only ever set to false, so show formats the default message whenever msgInfo is null.
     */
    private boolean isPic;


    public TencentWeiboItem(ShareDialogFragment parent) {
        super(parent, R.layout.dialog_fragment_sina_webo);
        mEtContent = (EditText) getView().findViewById(R.id.weibo_share_edit);
        mContentTip = (TextView) getView().findViewById(R.id.weibo_share_edit_tip);
        mBtnSend = getView().findViewById(R.id.weibo_share_send_btn);

        isPic = false;

        // Taken once at construction; show formats the default text with it, and getCurrentlrc
        // compares its name against the playing song.
        mMusic = ((ShareDialogFragment) getParent()).getMusic();

        mBtnSend.setOnClickListener(this);
        mEtContent.addTextChangedListener(this);
        setTitle("分享到腾讯微博");

        mArtistPicView = (ImageView) getView().findViewById(R.id.weibo_share_artist_pic);// 分享图片
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weibo_share_send_btn:
                if (!NetworkStateUtil.isAvaliable()) {
                    ToastUtil.show("网络连接不可用");
                    return;
                }

                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                //开启后关闭
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                }
                // The token check and the send run only from the onClickConnnet callback, so they
                // depend on WifiLimitHelper invoking it.
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        oAuth = AccessTokenUtils.doReadTencentWeiboToken(mActivity);
                        // An empty access token, expiry or openid, or an expiry that
                        // isSessionValid rejects, counts as not signed in. That path opens the
                        // authorize web view with request code 2, which onActivityResult matches,
                        // and the text is not checked on it.
                        if (oAuth.getAccessToken().equals("") || oAuth.getExpiresIn().equals("") || oAuth.getOpenid().equals("")
                                || !AccessTokenUtils.isSessionValid(oAuth.getExpiresIn())) {//没有登录或Session过期
                            Intent i = new Intent(mActivity, OAuthV2AuthorizeWebView.class);
                            i.putExtra("oauth", oAuth);
                            getParent().startActivityForResult(i, 2);
                        } else {
                            // Empty text is refused before sending; whitespace-only text still
                            // passes.
                            if (mEtContent.getText().toString().equals("")) {
                                ToastUtil.show("发送失败-分享内容不能为空");
                                return;
                            }
                            new DoSendShareTask().execute();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with result code 2 is handled, and only a returned status of 0
        // counts as success.
        if (requestCode == 2 && resultCode == 2) {
            OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            if (0 != oAuth.getStatus()) {//授权失败
            } else {
                ToastUtil.show("认证成功");
                AccessTokenUtils.doSaveTencentWeiboToken(MainActivity.getInstance(), oAuth);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_OAUTH,
                        new MessageManager.Caller<IOAuthObserver>() {
                            @Override
                            public void call() {
                                ob.IOAuthObserver_OnSuccess("tweibo");
                            }
                        });
                // The nickname lookup runs on a pool thread so its network call stays off the UI
                // thread.
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new TencentWeiboUserInfoRunner(oAuth));
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining count is 140 minus the text and link lengths, floored at 0. For example, 100
        // characters of text with a 30-character link leaves 10.
        if (140 - s.length() - shareUrl.length() >= 0) {
            mContentTip.setText("还能输入" + (140 - s.length() - shareUrl.length()) + "个字符");
        } else {
            mContentTip.setText("还能输入0个字符");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void show(FragmentItem parent) {
        super.show(parent);
        mArtistPicView.setImageBitmap(mSendBmp);

        String content;
        // With msgInfo, its weibo-specific text wins over the generic content, and its target URL
        // becomes the appended link.
        if (msgInfo != null) {
            if (TextUtils.isEmpty(msgInfo.getWeiboContent())) {
                content = msgInfo.getContent();
            } else {
                content = msgInfo.getWeiboContent();
            }

            shareUrl = msgInfo.getTargetUrl();
            LogMgr.i("TecnentWeiboEntryFragmentimageUrl", msgInfo.getImageUrl());

        } else {
            // Without msgInfo, a template containing %s is formatted with artist, song name and an
            // empty third argument. Otherwise the music_share_default resource is formatted with
            // the same three values.
            content = ShareMsgUtils.shareMsg;
            if (!isPic) {
                if (content != null && content.indexOf("%s") >= 0) {//包含%s
                    content = String.format(content, mMusic.artist, mMusic.name, "");
                } else {
                    content = getParent().getActivity().getResources().getString(R.string.music_share_default, mMusic.artist, mMusic.name, "");
                }
            }
        }
        mEtContent.setText(content);
        // The length filter stops typing beyond 140 minus the link length, so text plus link fits
        // in 140; a 40-character link leaves 100.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140 - shareUrl.length())});
        mContentTip.setText("还能输入" + (140 - content.length() - shareUrl.length()) + "个字符");
        // Assigned only here, yet read by onClick and by the send task's error path.
        mActivity = MainActivity.getInstance();
    }

    /**
     * Posts the editor text plus shareUrl on a background thread and handles the JSON reply on the
     * UI thread. It reads mEtContent, mSendBmp and oAuth from the enclosing item.
     */
    private class DoSendShareTask extends AsyncTask<Void, Integer, String> {
        private static final String TAG = "DoSendShareTask";

        /**
         * Progress code published when posting throws; onProgressUpdate only logs it.
         */
        private static final int LOAD_DATA_FAIL = 1001;

        private BaseProgressDialog progressDialog = null;
        private TAPI tAPI = null;

        @Override
        protected void onPreExecute() {
            progressDialog = DialogFragmentUtils.showProgressDialog(MainActivity.getInstance(), "正在发送");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "";
            try {
                tAPI = new TAPI("2.a");
                String content = mEtContent.getText().toString() + shareUrl;
                // With a picture, it is first written to a JPEG file and posted by path with
                // addPic; without one, add posts text only. The loopback address is passed as the
                // client IP argument.
                if (mSendBmp != null) {
                    String picPath = writeBmp2SdCard(mSendBmp);
                    result = tAPI.addPic(oAuth, "json", content, "127.0.0.1", picPath);
                } else {
                    result = tAPI.add(oAuth, "json", content, "127.0.0.1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The result stays empty here, so onPostExecute's JSON parse throws and the
                // network-timeout toast is shown.
                publishProgress(LOAD_DATA_FAIL);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            switch (progress[0]) {
                case LOAD_DATA_FAIL:
                    Log.d(TAG, "onProgressUpdate==>>fail");
                    break;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            JSONObject o = null;
            try {
                LogMgr.d(TAG, "result==>>" + result);
                o = new JSONObject(result);
            } catch (Exception e) {
                ToastUtil.show(getParent().getActivity().getResources().getString(R.string.network_connect_timeout));
                LogMgr.e(TAG, e);
            }

            // ret "0" with msg "ok" is success and closes the dialog. "check sign error" is
            // treated as an invalid token and reopens authorization with request code 2. Any other
            // reply shows the code and clears the stored "tencent_weibo" token.
            if (o != null) {
                String retCode = o.optString("ret");
                String msg = o.optString("msg");
                if (retCode.equals("0") && msg.equals("ok")) {//成功
                    ToastUtil.show("发送成功");
                    getParent().dismiss();
                } else if (msg.equals("check sign error")) {//token无效
                    Intent i = new Intent(getParent().getActivity(), OAuthV2AuthorizeWebView.class);
                    i.putExtra("oauth", oAuth);
                    getParent().startActivityForResult(i, 2);
                } else {//其他微博错误
                    ToastUtil.show(retCode + "发送失败,请确认授权发送微博");
                    AccessTokenUtils.clear(mActivity, "tencent_weibo");
                }
                // Connection shutdown and bitmap recycling happen only when the reply parsed as
                // JSON.
                tAPI.shutdownConnection();
                recycle();

            }
        }
    }

    public void setSendBmp(Bitmap bmp) {
        mSendBmp = bmp;//无logo Bitmap
        // getSendBitmap replaces mSendBmp with the stamped copy, so the preview and the later post
        // both use the stamped version.
        Bitmap mBitmap = getSendBitmap();//有logo Bitmap

        mArtistPicView.setImageBitmap(mBitmap);
    }

    private String writeBmp2SdCard(Bitmap bmp) {//整个bmp利用
        // Returns an empty path when external storage is not mounted or its state cannot be read.
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

        // A millisecond timestamp names the file under DirUtils.getDirectory(17). The file is
        // written at JPEG quality 95, and its path is returned even when writing throws.
        String fileName = System.currentTimeMillis() + ".jpeg";
        File file = new File(DirUtils.getDirectory(17) + fileName);

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogMgr.e(TAG, e);
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    private Bitmap getSendBitmap() {
        // Scales to 80 percent in both dimensions, so 500x400 becomes 400x320.
        if (mSendBmp != null) {

            Matrix matrix = new Matrix();
            matrix.postScale(0.8f, 0.8f); //长和宽放大缩小的比例

            LogMgr.i("before---BitmapHeight", "" + mSendBmp.getHeight());
            LogMgr.i("before---BitmapWidth", "" + mSendBmp.getWidth());
            mSendBmp = Bitmap.createBitmap(mSendBmp, 0, 0, mSendBmp.getWidth(), mSendBmp.getHeight(), matrix, false);
            LogMgr.i("---BitmapHeight", "" + mSendBmp.getHeight());
            LogMgr.i("---BitmapWidth", "" + mSendBmp.getWidth());

            String[] currentLrc = {"", ""};
            currentLrc = getCurrentlrc();

            // When both lyric lines are empty, only the logo is drawn at the top-left; otherwise
            // AddStringOnBitmap draws the logo, the banner and the lyrics.
            if (currentLrc[0].equals("") && currentLrc[1].equals("")) {

                Canvas canvas = new Canvas(mSendBmp);

                tempBmp = BitmapFactory.decodeResource(getParent().getActivity().getResources(),
                        R.drawable.bg_share_lrc, null);//local pic

                LogMgr.i("width", tempBmp.getWidth() + "");
                LogMgr.i("height", tempBmp.getHeight() + "");
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(0xffffffff);

                logoBitmap = BitmapFactory.decodeResource(getParent().getActivity().getResources(),
                        R.drawable.share_logo);
                canvas.drawBitmap(logoBitmap, 0, 0, mPaint);//draw logo

            } else {
                AddStringOnBitmap(mSendBmp, currentLrc);
            }

        }

        return mSendBmp;
    }

    /**
     * 根据密度为文字添加阴影
     */
    private void AddStringOnBitmap(Bitmap bitmap, String[] text) {
        // Draws the logo at the top-left and stretches the bg_share_lrc banner across the full
        // width from wordY - 30 to the bottom. It then draws both lyric lines centred horizontally
        // in white with a translucent black shadow.
        Canvas canvas = new Canvas(bitmap);

        tempBmp = BitmapFactory.decodeResource(getParent().getActivity().getResources(),
                R.drawable.bg_share_lrc, null);//local pic

        LogMgr.i("width", tempBmp.getWidth() + "");
        LogMgr.i("height", tempBmp.getHeight() + "");

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffffffff);//白色文字

        logoBitmap = BitmapFactory.decodeResource(getParent().getActivity().getResources(),
                R.drawable.share_logo);
        canvas.drawBitmap(logoBitmap, 0, 0, mPaint);

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = getParent().getActivity().getResources().getDisplayMetrics();
        float densityS = metrics.density;//paint与分辨率相关，同样长和宽时，根据分辨率动态设置画笔粗细和文字大小
        int densityDpiS = metrics.densityDpi;
        LogMgr.i("Density", densityS + "");
        LogMgr.i("DensityDpi", densityDpiS + "");

        // Text size is 20 at density 1.5 and moves 6 per unit of density, so density 2.0 gives 23,
        // 1.0 gives 17 and 3.0 gives 29.
        float textsize = 20;

        if (densityS > 1.5) {
            textsize = (float) (textsize + 6 * (densityS - 1.5));
        } else if (densityS == 1.5) {
            textsize = textsize;
        } else {
            textsize = (float) (textsize - 6 * (1.5 - densityS));
        }
        LogMgr.i("Textsize:", textsize + "");
        mPaint.setTextSize(textsize);//slide上第一句文字的大小
        Rect bounds = new Rect();
        mPaint.getTextBounds(text[0], 0, text[0].length(), bounds);//获取第一句文字的长和宽
        // Centres the first line: width 400 with text 200 wide gives x = 100.
        int wordX = (bitmap.getWidth() - bounds.width()) / 2;//文字显示的水平距离
        // Sits one eighth of the height above the bottom, so height 320 gives 280; the first
        // baseline is drawn 30 below that, at 310.
        int wordY = bitmap.getHeight() - bitmap.getHeight() / 8;//文字显示的垂直距离

        Rect src = new Rect();
        src.left = 0;
        src.right = tempBmp.getWidth();
        src.top = 0;
        src.bottom = tempBmp.getHeight();

        Rect dst = new Rect();
        dst.left = 0;
        dst.right = bitmap.getWidth();
        // With wordY 280 the banner spans 250 to the bottom edge.
        dst.top = wordY - 30;
        dst.bottom = bitmap.getHeight();

        canvas.drawBitmap(tempBmp, src, dst, mPaint);

        mPaint.setShadowLayer(2f, 2f, 2f, Color.BLACK & 0xaa000000);//半透明黑色阴影

        canvas.drawText(text[0], (float) wordX, (float) (wordY + 30), mPaint);//第一句文字

        Rect bounds2 = new Rect();
        mPaint.getTextBounds(text[1], 0, text[1].length(), bounds2);//获取第二句文字的长和宽
        int wordX2 = (bitmap.getWidth() - bounds2.width()) / 2;//第二句文字显示的水平距离
        // 26 below wordY, plus 8 per unit of density above 1.5 (density 2.0 adds 4); the line is
        // drawn 30 below this value.
        int wordY2 = wordY + 26;//第二句文字显示的垂直距离

        if (densityS > 1.5) {
            wordY2 = (int) (wordY2 + (densityS - 1.5) * 8);
        }

        canvas.drawText(text[1], (float) wordX2, (float) (wordY2 + 30), mPaint);//第二句文字

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    /**
     * 获取当前正在播放歌曲的歌词
     */
    private String[] getCurrentlrc() {
        // Returns two empty strings unless the playing song has mMusic's name and external lyrics
        // with at least one sentence exist.
        String[] lrc = {"", ""};

        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // Songs are matched by name only.
        if (music != null && mMusic.name.equals(music.name)) {
            final ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
            if (lyrics != null) {
                LyricsDefine.LyricsPlayInfo info = new LyricsDefine.LyricsPlayInfo();
                // The line index comes from the lyrics engine for the current play position.
                lyrics.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(), info);
                int index = info.lineIndex;

                List<String> mLrcList = lyrics.getAllSentences();
                if (mLrcList != null && mLrcList.size() != 0) {

                    lrc[0] = mLrcList.get(index);

                    // The second line is filled only when a following sentence exists.
                    if (index + 1 < mLrcList.size()) {
                        lrc[1] = mLrcList.get(index + 1);//第二句歌词可能为空
                    }
                    LogMgr.i("TecnentWeiboEntryFragmentCurrentLrc:", lrc[0] + "/" + lrc[1]);
                }
            }
        }

        return lrc;
    }

    /**
     * Frees all three bitmaps; after a parsed send reply, mSendBmp can no longer be drawn or
     * posted.
     */
    private void recycle() {
        if (mSendBmp != null) {
            mSendBmp.recycle();
        }
        if (tempBmp != null) {
            tempBmp.recycle();
        }

        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
    }
}
