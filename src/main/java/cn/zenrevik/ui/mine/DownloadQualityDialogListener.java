/*
 * Builds the download-quality choices inside a dialog's radio group and, on confirm, queues the
 * chosen quality with the download module. The single-track constructor adds buttons only for the
 * qualities the track offers, each labeled with its size and format. The batch constructor always
 * adds four fixed buttons. The checked button's id is kept in mCheckId and later used as an index
 * into QUALITYS. setDialog must be called before clicks arrive, because onClick dismisses the
 * dialog and recycles the VIP badge bitmap only when that reference is set.
 */
package cn.zenrevik.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.setting.SelectDownloadPathItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityDialogListener implements BaseDialogFragment.OnClickListener {
   
	private static final String TAG="DownloadQualityDialogListener";
	/**
	 * Stored from the batch constructor; the single-track constructor leaves it at true.
	 */
	private boolean closeFragment=true;
    private Context context;
    private RadioGroup radioGroup; 
    private BaseDialogFragment dialog;
    /**
     * Batch tracks, holding only the entries whose rid is above zero; stays null for a
     * single-track dialog.
     */
    private List<Music> musicInfos=null;
    /**
     * Track for a single download; left null when its rid is zero or below, which makes
     * refreshView add no buttons and makes confirm queue nothing.
     */
    private Music curMusic=null;
    /**
     * Indexed directly by mCheckId: 0 (nothing checked) gives Q_AUTO, and 1 to 4 give Q_LOW,
     * Q_HIGH, Q_PERFECT and Q_LOSSLESS, matching the ids given to the buttons. Changing this order
     * or the button ids breaks that mapping.
     */
    private static final DownloadProxy.Quality[] QUALITYS = { DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW,
            DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT, DownloadProxy.Quality.Q_LOSSLESS };
    /**
     * Id of the checked radio button, kept current by mOnCheckedChangeListener and by the defaults
     * refreshView sets; stays 0 until something is checked.
     */
    private int mCheckId = 0;
    private FragmentItem item;
    private boolean isSingleDownload=false;
    
    /**
     * Button ids that double as QUALITYS indexes; for example QUALITY_P = 3 selects Q_PERFECT.
     */
    private final int QUALITY_S=1;
    private final int QUALITY_H=2;
    private final int QUALITY_P=3;
    private final int QUALITY_FF=4;
    /**
     * Label size in pixels; it stays 36 only when the batch constructor gets a null list, and is
     * otherwise replaced by the dialog_content_textsize dimension.
     */
    private float textSize=36;
   
    /**
     * VIP badge for the lossless button; created in refreshView and recycled by clearBitMap once
     * the dialog is dismissed.
     */
    private Bitmap bitmap;
    private TextView  mDownloadModify;
    /**
     * Batch form. Tracks with a rid of zero or below are dropped. When the list is null nothing is
     * looked up or built: radioGroup stays null and no buttons exist.
     */
    public DownloadQualityDialogListener(FragmentItem item, Context context,View v, List<Music> musicInfos,boolean closeFragment) {
    	this.closeFragment=closeFragment;
        this.context = context;
        this.musicInfos=new ArrayList<Music>();
        this.item=item;
        if(musicInfos!=null){
        	textSize=context.getResources().getDimensionPixelSize(R.dimen.dialog_content_textsize);
        	for (Music music : musicInfos) {
        		if(music.rid>0){
        			this.musicInfos.add(music);
        		}
			}
            radioGroup = (RadioGroup)v.findViewById(R.id.dialog_download_select_radiogroup);
            radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
            mDownloadModify = (TextView)v.findViewById(R.id.dialog_download_path_modify);
            mDownloadModify.setOnClickListener(mOnClickListener);
            refreshView();
        }
    }
    
    /**
     * Single-track form; musicInfo must not be null because its rid is read at once.
     */
    public DownloadQualityDialogListener(FragmentItem item, Context context,View v, Music musicInfo) {
        this.context = context;
        this.item=item;
        if(musicInfo.rid>0){
        	this.curMusic=musicInfo;
        }
    	textSize=context.getResources().getDimensionPixelSize(R.dimen.dialog_content_textsize);
    	isSingleDownload=true;
        radioGroup = (RadioGroup)v.findViewById(R.id.dialog_download_select_radiogroup);
        radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mDownloadModify = (TextView)v.findViewById(R.id.dialog_download_path_modify);
        mDownloadModify.setOnClickListener(mOnClickListener);
        refreshView();
    }
    
    
    /**
     * Records every change of the checked button, whether it comes from the user or from the
     * setChecked calls in refreshView.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, int checkedId) {
            mCheckId = checkedId;
        }

    };
    
    /**
     * The null and isRecycled guard lets each dismiss path call this, even more than once.
     */
    private void clearBitMap() {
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
    
    /**
     * Fills the radio group and picks a default choice; each constructor calls it once, after the
     * group has been found.
     */
    private void refreshView() {
        if(isSingleDownload){
        	if(curMusic==null){//音乐异常
        		return ;
        	}
            // Each quality gets a button only if the track has a resource for it with a known
            // format.
            NetResource net=curMusic.getResource(MusicQuality.FLUENT);
            DecimalFormat fnum=new DecimalFormat("0.00");
            if(net!=null && net.format!=null){
                RadioButton sQ = new RadioButton(context);
                sQ.setId(QUALITY_S);
                // Converts bytes to megabytes with two decimals: a size of 5242880 gives 5242880 /
                // 1048576 = 5.0, shown as [5.00Mb/<format description>].
                String size=fnum.format((float) net.size / 1048576F);
                StringBuilder sb=new StringBuilder();
                sb.append(context.getString(R.string.s_qulity));
                sb.append("[").append(size).append("Mb").append("/").append(net.format.getDiscribe()).append("]");
                sQ.setText(sb.toString());
                sQ.setTextColor(context.getResources().getColor(R.color.download_quality));
                sQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LogMgr.d("ajh.test","size："+textSize);
                // An OutOfMemoryError while setting the selector is logged, and the button keeps
                // whatever drawable it already had.
                try {
                    sQ.setButtonDrawable(R.drawable.radio_button_selector);
                } catch (OutOfMemoryError e) {
                	LogMgr.e(TAG, e);
                }
                sQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
                sQ.setGravity(Gravity.CENTER_VERTICAL);
                radioGroup.addView(sQ);
            }
            net=curMusic.getResource(MusicQuality.HIGHQUALITY);
            if(net!=null  && net.format!=null){
                RadioButton hQ = new RadioButton(context);
                hQ.setId(QUALITY_H);
                    String size=fnum.format((float) net.size / 1048576F);
                    StringBuilder sb=new StringBuilder();
                    sb.append(context.getString(R.string.h_qulity));
                    sb.append("[").append(size).append("Mb").append("/").append(net.format.getDiscribe()).append("]");
                    hQ.setText(sb.toString());
                    hQ.setTextColor(context.getResources().getColor(R.color.download_quality));
                    hQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    try {
                        hQ.setButtonDrawable(R.drawable.radio_button_selector);
                    } catch (OutOfMemoryError e) {
                    	LogMgr.e(TAG, e);
                    }
                    hQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
                    hQ.setGravity(Gravity.CENTER_VERTICAL);
                    // High quality is preselected whenever the track offers it. mCheckId is also
                    // set directly, so the value does not depend on the group's change event.
                    hQ.setChecked(true);
                    mCheckId=QUALITY_H;
                radioGroup.addView(hQ);
            }
            net=curMusic.getResource(MusicQuality.PERFECT);
            if(net!=null  && net.format!=null){
                RadioButton pQ = new RadioButton(context);
                pQ.setId(QUALITY_P);
                    String size=fnum.format((float) net.size / 1048576F);
                    StringBuilder sb=new StringBuilder();
                    sb.append(context.getString(R.string.p_qulity));
                    sb.append("[").append(size).append("Mb").append("/").append(net.format.getDiscribe()).append("]");
                    pQ.setText(sb.toString());
                    pQ.setTextColor(context.getResources().getColor(R.color.download_quality));
                    pQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    try {
                        pQ.setButtonDrawable(R.drawable.radio_button_selector);
                    } catch (OutOfMemoryError e) {
                       LogMgr.e(TAG, e);
                    }
                    pQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
                    pQ.setGravity(Gravity.CENTER_VERTICAL);
                radioGroup.addView(pQ);
            }
            net=curMusic.getResource(MusicQuality.LOSSLESS);
            if(net!=null  && net.format!=null){
                RadioButton poldQ = new RadioButton(context);
                poldQ.setId(QUALITY_FF);
                String size=fnum.format((float) net.size / 1048576F);
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.ff_qulity));
                sb.append("[").append(size).append("Mb").append("/").append(net.format.getDiscribe()).append("]").append("  ");
                poldQ.setText(sb.toString());
                poldQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
                poldQ.setGravity(Gravity.CENTER_VERTICAL);
                poldQ.setTextColor(context.getResources().getColor(R.color.download_quality));
                poldQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                try {
                    poldQ.setButtonDrawable(R.drawable.radio_button_selector);
                } catch (OutOfMemoryError e) {
                   LogMgr.e(TAG, e);
                }
                
                // The badge is added only when the local_vip_on setting is true; screens below 160
                // dpi get a 12dp badge, and all others get 20dp.
                if(ConfMgr.getBoolValue("", "local_vip_on", false)){
                    if(DeviceUtils.DENSITY_DPI<160){
                        bitmap = ImageManager.zoomDrawable(context.getResources().getDrawable(R.drawable.vip3),ScreenUtility.dip2px(12), ScreenUtility.dip2px(12));
                    }else{
                        bitmap = ImageManager.zoomDrawable(context.getResources().getDrawable(R.drawable.vip3),ScreenUtility.dip2px(20), ScreenUtility.dip2px(20));
                    } 
                    if (bitmap  != null) {
                        try {
                            BitmapDrawable mDrawable = new BitmapDrawable(bitmap);
                            if(mDrawable!=null)
                                poldQ.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                        } catch (OutOfMemoryError e) {
                            LogMgr.e(TAG, e);
                        }
                    }
                }
                radioGroup.addView(poldQ);
            }
            
            // A track with no usable quality leaves the group empty, and the method returns before
            // the no-network fallback below.
            if(radioGroup.getChildCount()==0){// 没有可选的音质
				return;
			}
        }else{
            // Batch mode shows all four qualities without sizes or availability checks.
            RadioButton sQ = new RadioButton(context);
            sQ.setId(QUALITY_S);
            sQ.setText(R.string.s_qulity);
            sQ.setTextColor(context.getResources().getColor(R.color.download_quality));
            sQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            try {
                sQ.setButtonDrawable(R.drawable.radio_button_selector);
            } catch (OutOfMemoryError e) {
               LogMgr.e(TAG, e);
            }
            sQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
            sQ.setGravity(Gravity.CENTER_VERTICAL);
            // The default follows the network: mobile or 3G checks standard, and Wi-Fi checks
            // high. Perfect and lossless are never preselected.
            if(NetworkStateUtil.isMobile()||NetworkStateUtil.is3G()){
                sQ.setChecked(true);
                mCheckId=QUALITY_S;
            }
            radioGroup.addView(sQ);

            RadioButton hQ = new RadioButton(context);
            hQ.setId(QUALITY_H);
            try {
                hQ.setButtonDrawable(R.drawable.radio_button_selector);
            } catch (OutOfMemoryError e) {
               LogMgr.e(TAG, e);
            }
            hQ.setText(R.string.h_qulity);
            hQ.setTextColor(context.getResources().getColor(R.color.download_quality));
            hQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
            hQ.setGravity(Gravity.CENTER_VERTICAL);
            if(NetworkStateUtil.isWifi()){
                hQ.setChecked(true);
                mCheckId=QUALITY_H;
            }
            radioGroup.addView(hQ);
            
            
            RadioButton pQ = new RadioButton(context);
            pQ.setId(QUALITY_P);
            try {
                pQ.setButtonDrawable(R.drawable.radio_button_selector);
            } catch (OutOfMemoryError e) {
               LogMgr.e(TAG, e);
            }
            // In batch mode the perfect and lossless labels carry the first_download prefix.
            pQ.setText(context.getString(R.string.first_download)+context.getString(R.string.p_qulity));
            pQ.setTextColor(context.getResources().getColor(R.color.download_quality));
            pQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            pQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
            pQ.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.addView(pQ);

            RadioButton poldQ = new RadioButton(context);
            poldQ.setId(QUALITY_FF);
            
            try {
                poldQ.setButtonDrawable(R.drawable.radio_button_selector);
            } catch (OutOfMemoryError e) {
               LogMgr.e(TAG, e);
            }
            poldQ.setText(context.getString(R.string.first_download)+context.getString(R.string.ff_qulity)+"  ");
            poldQ.setTextColor(context.getResources().getColor(R.color.download_quality));
            poldQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            poldQ.setPadding(ScreenUtility.dip2px(30), ScreenUtility.dip2px(6), 0, ScreenUtility.dip2px(6));
            poldQ.setGravity(Gravity.CENTER_VERTICAL);
            if(ConfMgr.getBoolValue("", "local_vip_on", false)){
                bitmap = ImageManager.zoomDrawable(context.getResources().getDrawable(R.drawable.vip3),ScreenUtility.dip2px(20), ScreenUtility.dip2px(20));
                if (bitmap != null) {
                    BitmapDrawable mDrawable = new BitmapDrawable(bitmap);
                    if (mDrawable != null) {
                        poldQ.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawable, null);
                    }
                }
            }
            radioGroup.addView(poldQ);
        }
        // When no known network type is detected, the first button in the group is checked.
        // getChildAt returns null for an empty group, so in that case nothing is checked.
        if (!(NetworkStateUtil.isMobile()) && !(NetworkStateUtil.isWifi())&& !(NetworkStateUtil.is3G())) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
            if (rb != null) {
                rb.setChecked(true);
                mCheckId = QUALITY_S;
            }
        }
    }
    
    
    /**
     * A which of -1 is the confirm button. Any other value dismisses the dialog, if one is set,
     * and recycles the badge.
     */
    public void onClick(BaseDialogFragment dialogInterface, int which) {
        if (which == -1) {// 确认按钮
            // With no network only a toast is shown; the dialog stays open.
            if (!NetworkStateUtil.isAvaliable()) {
                ToastUtil.show(context.getString(R.string.network_no_available));
                return;
            }
            // Download directory path. SD card availability is checked first and then this path
            // must exist; either failure shows a toast and closes the dialog.
            String dir=DirUtils.getDirectory(2);
            if(!SDCardUtils.isAvaliable()){
            	ToastUtil.show(context.getResources().getString(R.string.alert_no_sdcard));
            	if (dialog != null) {
                    dialog.dismiss();
                    clearBitMap();
                }
            	return;
            }
            if(!KwFileUtils.isExist(dir)){
            	ToastUtil.show(context.getResources().getString(R.string.download_no_path));
            	if (dialog != null) {
                    dialog.dismiss();
                    clearBitMap();
                }
            	return;
            }
            
            
            // Tasks are queued only when WifiLimitHelper calls onClickConnnet; without that call
            // nothing is added and the dialog stays open.
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    IDownloadMgr mDownloadMgr = ModMgr.getDownloadMgr();
                    if(isSingleDownload){//单独 单个资源下载
                    	if(curMusic==null){//音乐异常
                    		return ;
                    	}
                        if(mDownloadMgr != null){
                            // addTask returns 0 for a new task and -2 when the file is already
                            // downloaded; any other value is reported as a task that already
                            // exists.
                            int state=mDownloadMgr.addTask(curMusic,QUALITYS[mCheckId],true);
                            if(state==0){
                                ToastUtil.show("开始下载");
                            }else if(-2==state){
                                ToastUtil.show("歌曲文件已下载");
                            }else{
                                ToastUtil.show("下载任务已存在");
                            }
                        }
                    }else{// 批量下载   或者  批量歌手下载
                        // The whole filtered list is queued at one quality. true is reported as
                        // started, and false as already downloaded.
                        boolean  state=mDownloadMgr.addTasks(musicInfos, QUALITYS[mCheckId]);
                        if(state==true){
                            ToastUtil.show("开始下载");
                        }else{
                            ToastUtil.show("歌曲文件已下载");
                        }
                        if(closeFragment){
                        }
                    }
                    // Reached after a queuing attempt; the early return for a null curMusic skips
                    // it and leaves the dialog open.
                    if (dialog != null) {
                        dialog.dismiss();
                        clearBitMap();
                    }
                }
            });
        } else if (dialog != null) {
            dialog.dismiss();
            clearBitMap();
            
        }
    }
    
    
    /**
     * Opens the download path picker on the parent of the fragment item given to the constructor.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.dialog_download_path_modify:
                new SelectDownloadPathItem(item.getParent()).show(item);
                break;
            default:
                break;
            }
        }
    };



    public BaseDialogFragment getDialog() {
        return dialog;
    }


    /**
     * Every dismiss in onClick needs this reference; without it the dialog is never closed from
     * this class.
     */
    public void setDialog(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }
    
    
    
}
