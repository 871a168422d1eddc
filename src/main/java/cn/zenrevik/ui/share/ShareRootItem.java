/*
 * Builds the share dialog page: a grid of seven share targets, and on a tap sends the current
 * Music down the matching share path. The two WX targets (positions 0 and 1) go through initWXAPI
 * and then prepareSendMusic, which either builds a web-page message at once or starts an async
 * HTTP lookup of the audio URL. When a lookup finishes, the IHttpNotify callbacks parse the reply
 * and call sendMusic, which attaches a thumbnail and passes the message to sendMessage. The other
 * positions build other share items or entries with links derived from music.rid, or open the
 * system share chooser. The page attaches to OBSERVER_SHARE in init, detaches in onDestrory, and
 * closes its parent dialog after a share result of 1.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.KwImage;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid click listener, the HTTP callback target and the share observer at once, so all
 * three callback paths read and write the same fields below.
 */
public class ShareRootItem extends FragmentItem implements AdapterView.OnItemClickListener, IHttpNotify, IShareObserver {
    private static final String TAG = "share dialog";
    /**
     * Fallback link for the non-WX targets when music.rid is 0, meaning no song is loaded.
     */
    private static final String SHARE_MUSIC_DEFAULT_URL = "http://home.example";
    private static final String SHARE_MUSIC_WX_DEFAULT_URL = "http://home.example";
    /**
     * The song rid is appended after MUSIC_, and the "platform" token is later replaced by a
     * per-target tag; for example, rid 42 shared to QQ friends gives ...t=qq&mid=MUSIC_42.
     */
    private static final String SHARE_MUSIC_URL = "http://play.example/webmusic/play?f=arphone&t=platform&mid=MUSIC_";
    private static final String SHARE_QZONE_MUSIC_URL = "http://play.example/webmusic/play?mid=MUSIC_";

    private static final int SESSION_SUPPORTED_VERSION = 0x21010001;
    /**
     * onItemClick compares both WX positions against this value, using the level that initWXAPI
     * reads from the installed app.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private GridView mShareTools = null;
    private Music music;
    private BaseProgressDialog progressDialog;

    /**
     * rids and names are parallel arrays: index i of each forms grid cell i, and that index is the
     * position onItemClick switches on. Reordering either array changes which share path a cell
     * triggers, and init reads names by the length of rids.
     */
    private int[]rids={
            R.drawable.share_by_friend_circle,
            R.drawable.share_by_weixin,
            R.drawable.share_by_sina,
            R.drawable.share_by_qq,
            R.drawable.share_by_tecent_weibo,
            R.drawable.share_by_qqfriend,
            R.drawable.share_by_other
    };

    private String[]names={
            "朋友圈",
            "微信好友",
            "新浪微博",
            "QQ空间",
            "腾讯微博",
            "QQ好友",
            "其他方式"
    };

    /**
     * When true, prepareSendMusic sends to the picture senders instead of sending music.
     */
    private boolean isWxPic = false;

    /**
     * Holds the WX tag ("wxcycle" or "weixin") of the pending lookup, because sendMusic runs only
     * after the async reply and needs the tag to build its link.
     */
    private String mWeChatFlag = "";

    /**
     * Each map in datas holds a boxed drawable id under "rid" and a label under "name".
     */
    private class ShareAdapter extends BaseAdapter{
        private List<Map<String, Object>> datas=new ArrayList<Map<String, Object>>();
        public ShareAdapter(List<Map<String, Object>> datas){
            this.datas=datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= LayoutInflater.from(getParent().getActivity()).inflate(R.layout.item_share_dialog, null);
            }
            ViewHolder holder=(ViewHolder) convertView.getTag();
            if(holder==null){
                holder=new ViewHolder();
                holder.btn=(ImageView) convertView.findViewById(R.id.imgContent);
                holder.tv=(TextView) convertView.findViewById(R.id.textName);
            }
            // The boxed Integer stored under "rid" is turned back into a drawable id through
            // toString and parseInt.
            holder.btn.setImageResource(Integer.parseInt(datas.get(position).get("rid").toString()));
            holder.tv.setText(datas.get(position).get("name").toString());
            return convertView;
        }
    }

    private class ViewHolder{
        private ImageView btn;
        private TextView tv;
    }

    /**
     * Builds one map per share target, subscribes to share results, starts the network load of
     * share messages, and then installs the adapter and click handler on the grid.
     */
    public void init(View view){
        mShareTools=(GridView) view.findViewById(R.id.shareTools);
        List<Map<String, Object>>datas=new ArrayList<Map<String,Object>>();
        for(int i=0;i<rids.length;i++){
            Map<String, Object>map=new HashMap<String, Object>();
            map.put("rid", rids[i]);
            map.put("name", names[i]);
            datas.add(map);
        }

        /**加载消息通知**/
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SHARE, this);
        ShareMsgUtils smu = new ShareMsgUtils();
        smu.loadShareMsgFromNet();
        mShareTools.setAdapter(new ShareAdapter(datas));
        mShareTools.setOnItemClickListener(this);
    }

    /**
     * music is taken from the parent before init runs, because onItemClick reads music.rid on
     * every tap. init is given the view inflated by super from the share layout.
     */
    public ShareRootItem(ShareDialogFragment parent) {
        super(parent, R.layout.dialog_fragment_share);
        this.music= parent.getMusic();
        setTitle("分享到");
        init(getView());
    }
    @Override
    public void onDestrory() {

        super.onDestrory();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SHARE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * 没有歌曲时，给壳子一个默认的地址
         */
        String sinaUrl;
        // With rid 42 this gives SHARE_MUSIC_URL + 42; with rid 0 it gives the default home link.
        if (music.rid != 0)
            sinaUrl = SHARE_MUSIC_URL + music.rid;
        else
            sinaUrl = SHARE_MUSIC_DEFAULT_URL;


        String qzonUrl ;
        if (music.rid != 0)
            qzonUrl = SHARE_QZONE_MUSIC_URL + music.rid;
        else
            qzonUrl = SHARE_MUSIC_DEFAULT_URL;

        String qzonImgStr = UrlManagerUtils.getSongSmallPicUrl(music.rid, music.name, music.artist,
                music.album);

        String newqZoneMusicUrl = null;
        if (music.rid != 0)
            newqZoneMusicUrl = SHARE_QZONE_MUSIC_URL + music.rid;
        switch (position) {
            case 0://朋友圈
                // initWXAPI rebuilds the static api on every tap and refreshes mWxSdkVersion, so
                // the install and version checks below read the current state.
                initWXAPI(getParent().getActivity());
                // wxScene must be set before prepareSendMusic, because sendMusic reads it,
                // possibly only after the async lookup returns.
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                if(api.isWXAppInstalled()){
                    if(mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION){
                        prepareSendMusic(music, "wxcycle");
                    }else{
                        ToastUtil.show("您的微信版本太低了");
                    }

                }else{
                    ToastUtil.show("您没有安装微信");
                }
                break;
            case 1://微信好友
                initWXAPI(getParent().getActivity());
                wxScene = SendMessageToWX.Req.WXSceneSession;
                if(api.isWXAppInstalled()){
                    if(mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION){
                        prepareSendMusic(music, "weixin");
                    }else{
                        ToastUtil.show("您的微信版本太低了");
                    }

                }else{
                    ToastUtil.show("您没有安装微信");
                }
                break;
            case 2://新浪微博
                // The background picture is attached only if it is found in the local cache;
                // otherwise no bitmap is set before show.
                SinaWeboItem sinaWeiboItem = new SinaWeboItem((ShareDialogFragment) getParent());
                KwImage bmp = new KwImage();
                bmp.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);
                LyricsDefine.BitmapInfo info = bmp.readFromLocalCache(music);
                if(info!=null) {
                    sinaWeiboItem.setSendBmp(bmp.bytesToBitmap(info.getBitmapData()));
                }
                // Replaces the "platform" token in the query with "sinawb", leaving the rest of
                // the link unchanged.
                sinaWeiboItem.shareUrl = sinaUrl.replace("platform", "sinawb");
                sinaWeiboItem.show(this);
                break;
            case 3://QQ空间
                String imgStr = UrlManagerUtils.getSongSmallPicUrl(music.rid, music.name, music.artist,
                        music.album);

                LogMgr.d(TAG, "newqZoneMusicUrl:" + qzonUrl);
                TencentQzoneEntry qzone = new TencentQzoneEntry(music.name, music.artist,
                        qzonUrl, imgStr);
                qzone.isPicShare = false;
                qzone.preparToShare();
                break;
            case 4://腾讯微博
                TencentWeiboItem tecentWeiboshare = new TencentWeiboItem((ShareDialogFragment) getParent());
                KwImage bmp2 = new KwImage();
                bmp2.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);
                LyricsDefine.BitmapInfo info2 = bmp2.readFromLocalCache(music);
                if(info2!=null) {
                    tecentWeiboshare.setSendBmp(bmp2.bytesToBitmap(info2.getBitmapData()));
                }
                tecentWeiboshare.shareUrl = sinaUrl.replace("platform", "sinawb");
                tecentWeiboshare.show(this);
                break;
            case 5://QQ好友
                String mTitle = music.name;
                String mSinger = music.artist;
                // The link carries the "qq" tag, and the rid is also passed separately through
                // setRid.
                TencentFriendEntry request = new TencentFriendEntry(mTitle, mSinger,
                        sinaUrl.replace("platform", "qq"), null, 2);
                request.setRid(music.rid);
                request.preShareToQq();
                break;
            case 6://其他方式
                // The chooser receives sinaUrl with its "platform" token left unreplaced.
                shareMusicBySendIntent(getParent().getActivity(), music.name, music.artist, sinaUrl);
                break;
            default:
                break;
        }

    }

    private void shareByTecentFriend(String title, String intro, String url) {
    }

    /**
     * Sends a plain-text intent whose text is the music_share_default resource formatted with
     * artist, name and url in that order. startChooser lets the user pick the receiving app.
     */
    private static void shareMusicBySendIntent(Activity activity, String name, String artist,
                                               String url) {
        ShareCompat.IntentBuilder.from(activity).setType("text/plain")
                .setChooserTitle(R.string.music_share_chooser_title)
                .setText(activity.getResources().getString(R.string.music_share_default, artist, name, url))
                .startChooser();
    }

    /**
     * Joins title, content and target URL with commas into one plain-text intent.
     */
    private static void shareMsgInfoBySendIntent(Activity activity, ShareMsgInfo msgInfo) {
        ShareCompat.IntentBuilder.from(activity).setType("text/plain")
                .setChooserTitle(R.string.music_share_chooser_title)
                .setText(msgInfo.getTitle() + "," + msgInfo.getContent() + "," + msgInfo.getTargetUrl())
                .startChooser();
    }


    @Override
    public void onShareReuslt(final int result, String msg) {
        ToastUtil.show(msg);
        if (result == 1) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_SHARE, 300, new MessageManager.Caller<IShareObserver>() {
                @Override
                public void call() {
                    getParent().dismiss();
                }
            });
        }
    }


    /**
     * Upper bound for the thumbnail bytes, 32 * 1024 = 32768; sendMusic keeps recompressing until
     * the JPEG is smaller than this.
     */
    private static final int MAX_THUMBDATA_SIZE = 32*1024;
    /**
     * The thumbnail is scaled to 150 by 150 pixels before any compression.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Compresses to JPEG at the given quality. The bitmap is recycled only when asked, and only
     * after compress has read it. A failure to close the stream is only printed, and the bytes are
     * still returned.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, int quality, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] thumbData = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbData;
    }


    /**
     * Static, so it is shared by every instance and replaced by each initWXAPI call.
     */
    private static IWXAPI api;
    /**
     * Tags a request with the type prefix and the current millisecond time, for example "webpage"
     * followed by the millis, or the bare millis when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }


    private int wxScene;
    private int mWxSdkVersion;
    private boolean isSend; //判断是否是短时间内重复发送

    private void initWXAPI( Context context){
        api =  WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // onItemClick compares this API level against TIMELINE_SUPPORTED_VERSION before it sends
        // anything.
        mWxSdkVersion = api.getWXAppSupportAPI();
    }

    /**
     * Chooses between the picture senders, an async lookup of the audio URL for a song with a
     * positive rid, and an immediate web-page message. While a lookup is pending, isSend blocks a
     * second request and shows a toast instead.
     */
    private void prepareSendMusic(final Music music, final String weChatType) {
        if(isSend) {
            ToastUtil.show("操作过于频繁，请稍后再试");
        } else {
            // endsWith matches the "wxcycle" and "weixin" tags that onItemClick passes in.
            if(isWxPic && weChatType.endsWith("wxcycle")) {
                // 微信分享图片至朋友圈,需要重写此方法
                sendWXCirclePic();
            } else if(isWxPic && weChatType.endsWith("weixin")) {
                // 微信分享图片,不支持朋友圈
                sendWXFriendPic();
            } else if(music != null && music.rid > 0) {
                //获取歌曲的url地址
                String httpUrl = "http://anti.example/anti.s?type=convert_url2&format=aac%7Cmp3&rid=MUSIC_"+music.rid+"&response=url&needanti=0";
                // The request uses a 10000 ms timeout, and this page receives its start, finish
                // and failure callbacks.
                HttpSession http = new HttpSession();
                http.setTimeout(10000);
                http.asyncGet(httpUrl, this);
                // isSend is cleared again in both IHttpNotifyFinish and IHttpNotifyFailed, so a
                // finished or failed lookup always allows the next one.
                isSend = true;
                mWeChatFlag = weChatType;
            } else {
                // With no music, or a rid that is not positive, no lookup is made and the default
                // web-page message is sent straight away.
                sendMusic(null);
            }
        }
    }


    /**
     * 发送消息
     * @param msg
     * @param scene 0为到微信聊天 1为朋友圈
     */
    private void sendMessage(WXMediaMessage msg,int scene) {
        // The dialog is dismissed whatever sendReq returns; the boolean is only logged.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        boolean b = api.sendReq(req);
        getParent().dismiss();
        LogMgr.w("sendReq", "分享状态：" + b);
    }

    private void sendWXCirclePic() {
    }

    private void sendWXFriendPic() {
    }


    /**
     * An empty or null url gives a web-page message titled "name - artist" with the default link.
     * Otherwise it gives a music object whose page link is SHARE_MUSIC_URL with "platform"
     * replaced by mWeChatFlag (for example "weixin") plus the rid, and whose data URL is the
     * resolved audio address.
     */
    private void sendMusic(String url) {
        WXMediaMessage msg = null;
        if(TextUtils.isEmpty(url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = SHARE_MUSIC_WX_DEFAULT_URL;
            msg = new WXMediaMessage(webpage);
            msg.title = music.name + " - " + music.artist;
            msg.description = "";
        } else {
            WXMusicObject music1 = new WXMusicObject();
            music1.musicUrl = SHARE_MUSIC_URL.replace("platform", mWeChatFlag) + music.rid;
            music1.musicDataUrl = url;

            msg = new WXMediaMessage(music1);
            msg.title = music.name;
            msg.description = music.artist;
        }

        // 设置消息的缩略图
        Bitmap retBmp = null;
        Bitmap thumbBmp = null;
        try {
        	// Uses the cached head picture of the song when there is one; otherwise it decodes the
        	// bundled default icon.
        	byte[] data = KwImage.readHeadPicFromLocalCache(music);
        	if(data != null && !TextUtils.isEmpty(data.toString())) {
        		retBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        	}else {
        		retBmp = BitmapFactory.decodeResource(getParent().getResources(), R.drawable.wechat_default_icon);
        	}
            thumbBmp = Bitmap.createScaledBitmap(retBmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(thumbBmp, 100,false);
            // Quality starts at 100 and drops by one on each pass; for example, 40000 bytes at
            // quality 100 is retried at 99, then 98, until the result is under 32768 bytes.
            int recuDepth = 100;
            while(msg.thumbData.length >= MAX_THUMBDATA_SIZE) {
            	msg.thumbData = bmpToByteArray(thumbBmp, --recuDepth,false);
            }
        } catch (Throwable t) {
        	// A decode, scale or compress failure is only logged, and the message is still sent,
        	// possibly without thumbData.
        	LogMgr.e(TAG, t);
        } finally {
			// Both bitmaps are recycled once their bytes are in thumbData; the isRecycled checks
			// skip any bitmap that has already been freed.
			try {
				if(retBmp != null && !retBmp.isRecycled()){
					retBmp.recycle();
				}
				if(thumbBmp != null && !thumbBmp.isRecycled()){
					thumbBmp.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // Uses the scene that onItemClick chose before the lookup was started.
        sendMessage(msg, wxScene);
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalLength, int currentLength,
                                    byte[] data, int dataLength) {
    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result) {
        // The progress dialog opened here is closed by whichever of IHttpNotifyFailed or
        // IHttpNotifyFinish arrives.
        progressDialog = DialogFragmentUtils.showProgressDialog(MainActivity.getInstance(), "正在获取分享资源");
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the flag lets the user tap again after a timeout.
        isSend = false;
        ToastUtil.show("获取分享资源超时");
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        isSend = false;
        String murl = null;
        // A JSON reply prefers the aac pair over the mp3 pair; for example, aacbase "B" and aacurl
        // "F" give "B/resource/F".
        if(result != null && result.isOk()){
            if(result.dataToString()!=null){
                String aaca = result.dataToString();
                if(aaca==null||aaca.startsWith("{")){
                    JSONObject jsonReader = null;
                    try {
                        jsonReader = new JSONObject(aaca);
                    } catch (JSONException e) {
                        LogMgr.e(TAG, e);
                    }
                    if(jsonReader != null) {
                        String aacbase = jsonReader.optString("aacbase");
                        String aacurl = jsonReader.optString("aacurl");
                        String mp3base = jsonReader.optString("mp3base");
                        String mp3url = jsonReader.optString("mp3url");
                        if (!TextUtils.isEmpty(aacbase) && !TextUtils.isEmpty(aacurl)) {
                            murl = aacbase + "/resource/" + aacurl;
                        } else if (!TextUtils.isEmpty(mp3base) && !TextUtils.isEmpty(mp3url)) {
                            murl = mp3base + "/resource/" + mp3url;
                        }

                        // If neither pair is complete, murl stays null and sendMusic falls back to
                        // the default web-page message.
                        sendMusic(murl);
                        return ;
                    }
                }else{
                    // A reply that is not JSON is passed on as raw bytes to sendMsgInfo.
                    sendMsgInfo(result.data);
                    return ;
                }
            }
        }

        // Reached when the result is missing or not ok, when its data has no text, or when JSON
        // parsing failed.
        ToastUtil.show("获取分享资源失败");
    }

    private void prepareMsgInfo(ShareMsgInfo msgInfo) {

    }

    private void sendMsgInfo(byte[] data) {

    }
}
