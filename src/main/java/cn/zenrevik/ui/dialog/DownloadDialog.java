/*
 * Shows a song-download dialog that lists the available audio qualities and starts the download
 * for the chosen one. init builds the quality items from the song's network resources, attaches
 * them to the list adapter, then reads the song's auth result to decide two things: whether a
 * prompt (dialogHolder) appears before downloading, and whether a cost is posted afterwards
 * (takeCost). Tapping an item records its id in mCheckId and mirrors it into mData.count. The tap
 * then either shows the prepared prompt or downloads at once. The download path indexes QUALITYS
 * with mCheckId, so ids 1 to 4 map to low, high, perfect and lossless, and 0 maps to auto.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.vip.user.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.VipEncryptUtil;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.player.R;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter.OnItemClickListener;
import cn.zenrevik.ui.mine.vipnew.DownLoadChoiceAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDialog extends ListDialog
{
    /**
     * Indexed directly by mCheckId in downloadSingMusic, so the array order must match the
     * QUALITY_* ids, for example QUALITY_P = 3 selects Q_PERFECT.
     */
    private static final DownloadProxy.Quality QUALITYS[] = {
        DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW, DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT, DownloadProxy.Quality.Q_LOSSLESS };
    private Music curMusic;
    /**
     * Null means a tapped item downloads immediately; otherwise its message, button texts and
     * listener are shown as a prompt first. It is set by initPayMsgView and the refreshViewFor*
     * helpers.
     */
    DialogHolder dialogHolder;// 提示对象
    DownLoadChoiceAdapter mAdapter;
    /**
     * Stays 0 (auto) unless refreshView, getSingDownItem or an item tap sets it to one of the
     * QUALITY_* ids.
     */
    int mCheckId = 0; // 码率选择
    DownloadChargeData mData = null;
    
    private static final int QUALITY_S = 1;
    private static final int QUALITY_H = 2;
    private static final int QUALITY_P = 3;
    private static final int QUALITY_FF = 4;
    
    /**
     * Filled in order lossless, perfect, high, fluent by refreshView, and handed to the adapter
     * unchanged, so that is the on-screen order.
     */
    List qualityItems = new ArrayList();
    /**
     * Set only by the pay-state helpers; when true, downloadSingMusic posts the song to
     * CostDeducter after adding the task.
     */
    boolean takeCost;
    
    public DownloadDialog(Context context)
    {
        super( context, "下载选择" );
    }

    /**
     * The order matters: refreshView must fill qualityItems before createAdapter hands the list
     * over, and initPayMsgView prepares the prompt state that the item click reads later.
     */
    public void init(Music musicInfo,DownloadChargeData data)
    {
        curMusic = musicInfo;
        mData = data;
        refreshView();// 重新设置码率描述
        createAdapter();
        initPayMsgView();
    }

    /**
     * Listener placed on the confirm button of the prompt built by the cost-taking VIP helpers.
     */
    private OnClickListener onDownloadClick = new OnClickListener()
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            // The dialog is dismissed on every button; the download runs only for the positive
            // button and only when the network check passes.
            dialog.dismiss();
            if( DialogInterface.BUTTON_POSITIVE == which && checkNetWork() )
            {
                downloadSingMusic(takeCost);
            }
        }
    };

    /*
     * 判断是否有网络
     */
    final boolean checkNetWork()
    {
        if( NetworkStateUtil.isAvaliable() )
            return true;
        ToastUtil.showDefault( "没有联网，暂时不能使用哦" );
        return false;
    }

    /**
     * Wires the shared qualityItems list and the item click handler into a new adapter and
     * installs it as this dialog's list adapter.
     */
    private void createAdapter()
    {
        mAdapter = new DownLoadChoiceAdapter(getContext());
        mAdapter.setList( qualityItems );
        mAdapter.setOnItemClickListener( onItemClickListener );
        setBaseKuwoAdapter( mAdapter );
    }
    
    
    /**
     * 设置点击事件的监听 和 对话框显示
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick( BaseKuwoAdapter adapter, int index )
        {
            // The list dialog is dismissed before anything else, so any prompt or download that
            // follows runs after it has closed.
            if( mAdapter != null )
            {
                dismiss();
                QualityCheckItem item = (QualityCheckItem)mAdapter.getItem( index );
                if( item != null )
                {
                    // Perfect and lossless items require login only when the
                    // "key_open_login_quality" switch in "appconfig" is on; in that case the user
                    // gets the login dialog and nothing is selected or downloaded.
                    if( (item.mId == QUALITY_P || item.mId == QUALITY_FF) && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN
                        && ConfMgr.getBooleanValue( "appconfig", "key_open_login_quality", false ) )
                    {
                        DialogUtils.showLoginDialog(getContext());
                        ToastUtil.showDefault("登录后就可以下载了~" );
                        return;
                    }
                    else
                    {
                        // Keeps a single checked item by clearing every entry before checking the
                        // tapped one. Tapping an item that is already checked leaves the flags as
                        // they are.
                        if( !item.isChecked )
                        {
                            for( int i = 0; i < qualityItems.size(); i++ )
                            {
                                if( qualityItems.get( i ) != null )
                                    ( (QualityCheckItem)qualityItems.get( i ) ).isChecked = false;
                            }
                            item.isChecked = true;
                        }
                        mCheckId = item.mId;
                        //需要更新弹窗域中设定的值
                        if(null != mData)
                        {
                            // mData.count follows the selected quality id, so the caller's charge
                            // data sees the same choice.
                            mData.count =mCheckId;
                        }
                    }
                }
                
                //赋值逻辑,若dialogHolder有值则弹窗提示对象,否则直接下载
                if (dialogHolder != null) {
                    // 给定一个正确的点击事件
                    OnClickListener onClickListener = dialogHolder.onClickListener;
                    // DefaultOnClickListener is the fallback when the prompt helper set no
                    // listener, for example the logged-in branches that set only okText.
                    if (onClickListener == null) {
                        onClickListener = DialogHolder.DefaultOnClickListener;
                    }
                    // If either button text is empty, the one-button form is used. For example, a
                    // logged-in user on a paid song gets only okText, so a single-button dialog
                    // appears.
                    if (TextUtils.isEmpty(dialogHolder.okText) || TextUtils.isEmpty(dialogHolder.cancleText)) {
                        DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示", dialogHolder.msg,dialogHolder.okText,
                                onClickListener);
                    } else {
                        DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示", dialogHolder.msg, dialogHolder.okText,
                                dialogHolder.cancleText, onClickListener);
                    }
                }else{
                    // With no prompt prepared, the download starts straight away, using the
                    // takeCost value left by initPayMsgView.
                    downloadSingMusic(takeCost);
                }
            }
        }
    };
    

    /**
     * 单首歌曲下载
     */
    final void downloadSingMusic(boolean takeCost)
    {
        if( null == curMusic )
            return;
        
        //非VIP对于超高品质的特殊对待，弹窗开通VIP
        if (!MusicChargeUtils.isVip() && (QUALITY_P == mCheckId || QUALITY_FF == mCheckId)) 
        {
            // A non-VIP user who picks perfect or lossless gets the VIP upsell dialog instead, and
            // no task is added.
            DialogUtils.showVipDownQualityDialog(curMusic);
            return;
        }

        IDownloadMgr downloadMgr = ModMgr.getDownloadMgr();
        if( null != downloadMgr )
        {
            // Result handling: 0 logs the download operation, -2 changes the toast to "already
            // downloaded", and any other value is reported as an existing task.
            int resultCode = downloadMgr.addTask( curMusic, QUALITYS[mCheckId], true );
            String text = "开始下载";
            if( resultCode == 0 )
            {
                ServiceLogUtils.logMusicOperation( MusicOperationLog.OperationType.Download, curMusic, null, QUALITYS[mCheckId].ordinal() );
            }
            else if( -2 == resultCode )
            {
                text = "歌曲文件已下载";
            }
            else
            {
                text = "下载任务已存在";
            }
            ToastUtil.showDefault(text);
            // 需要扣费时提交扣费
            if (takeCost) {
                List<Music> list = new ArrayList<Music>();
                list.add(curMusic);
                CostDeducter.getInstance().postCost(list);
            }
        }
        dismiss();
    }

    /**
     * Builds the list entry for one quality, or returns null when the song is missing, the quality
     * is null, mCheckId is negative, or the song has no resource with a format for that quality.
     * When localQuality equals this item's id, the item is checked and mCheckId is set to that id.
     */
    private QualityCheckItem getSingDownItem(MusicQuality quality,int id,int localQuality)
    {
        if(  null == curMusic || null == quality || mCheckId < 0 )
            return null;
        DecimalFormat decf = new DecimalFormat( "0.00" );
        String name = quality.getName();
        final NetResource res = curMusic.getNetResource( quality );
        if( null != res && res.format != null)
        {
            QualityCheckItem item = new QualityCheckItem();
            item.mName = name;
            // Bytes to mebibytes with two decimals: a size of 5242880 gives 5.00. A lossless item
            // is then labelled "(5.00Mb/" plus the format name plus ")", and the other qualities
            // are labelled with the bitrate, such as "(5.00Mb/320kbps)".
            float dataSize = (float)res.size / (float)1048576;
            String dataSizeS = decf.format( dataSize );
            StringBuilder sb = new StringBuilder();
            if (quality == MusicQuality.LOSSLESS) {
                sb.append("(").append(dataSizeS).append("Mb").append("/").append(res.format.name()).append(")");
            } else {
                sb.append("(").append(dataSizeS).append("Mb").append("/").append(res.bitrate).append("kbps)");
            }
            item.mSize = sb.toString();
            item.mId = id;
            // Only a positive stored preference that equals this item's id selects it; each case
            // sets mCheckId to the same value as id.
            if (localQuality > 0 && (id == localQuality)) {
                switch (localQuality) {
                    case 1:
                        item.isChecked = true;
                        mCheckId = 1;
                        break;
                    case 2:
                        item.isChecked = true;
                        mCheckId = 2;
                        break;
                    case 3:
                        item.isChecked = true;
                        mCheckId = 3;
                        break;
                    case 4:
                        item.isChecked = true;
                        mCheckId = 4;
                        break;
                    default:
                        return null;
                }
            } 
            return item;
        }
        return null;
    }
    
    /**
     * Maps the song's charge type, taken from its Q_LOW auth result, to one refreshViewFor* helper
     * that sets dialogHolder and sometimes takeCost. A missing auth info or result counts as free.
     */
    private void initPayMsgView() {

        if (curMusic == null) {
            return;
        }

        if (curMusic.authInfo == null) {
            refreshViewForFree();
            return;
        }

        MusicAuthResult payResult = curMusic.authInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);

        if (payResult == null) {
            refreshViewForFree();
            return;
        }

        // 获取vip状态
        VipUserInfo vipUserInfo = ModMgr.getUserInfoMgr().getVipUserInfo();
        // isNotVip becomes true only when VIP info exists and its vipType is empty; with no VIP
        // info at all, it stays false.
        boolean isNotVip = false;
        if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.vipType)) {
            isNotVip = true;
        }

        switch (payResult.chargeType) {
        // -------------仅单曲------------------
            case SONG:
                refreshViewForPaySong(payResult);
                return;
            case SONG_BUY:
                refreshViewForSongHasPay();
                return;
        // -----------------仅专辑------------------
            case ALBUM_BUY:
                refreshViewForAlbumHasPay(payResult);
                return;
            case ALBUM:
                refreshViewForPayAlbum(payResult);
                return;
        // -----------------专辑+vip------------------
            case ALBUM_VIP:
                // For the VIP_ONLY state, the phone field picks the upgrade variant or the
                // no-upgrade variant. With null VIP info, neither runs and dialogHolder keeps its
                // earlier value.
                if (payResult.vipPayState == VIP_ONLY) {
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(payResult);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(payResult);
                    }
                    return;
                } else {
                    // Otherwise there are three steps: a user not flagged as non-VIP who has a
                    // non-zero vipPayState gets the "buy elsewhere" message; a vipPrice of zero or
                    // less gets the no-cost VIP download prompt; anything else gets the prompt
                    // that takes a cost.
                    if (!isNotVip && payResult.vipPayState != 0) {
                        refreshViewForPayAlbumOrVip(payResult);
                        return;
                    }
                    if (payResult.vipPrice <= 0.0) {
                        refreshViewForHasPayByVip(payResult);
                        return;
                    }

                    refreshViewForVipHasOpenVip(payResult);
                    return;
                }
            case VIP_BUY:
                refreshViewForHasPayByVip(payResult);
                return;
            case FREE:
                refreshViewForFree();
                return;
        // -----------------单曲+vip------------------
            case SONG_VIP:
                // The same three-step decision as ALBUM_VIP, but with the song-specific message
                // helpers.
                if (payResult.vipPayState == VIP_ONLY) {
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipOrSongNoEnoughAndCanUpgrade(payResult);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipOrSongNoEnoughAndNoUpgrade(payResult);
                    }
                    return;
                } else {
                    if (!isNotVip && payResult.vipPayState != 0) {
                        refreshViewForSongOrVip(payResult);
                        return;
                    }
                    if (payResult.vipPrice <= 0.0) {
                        refreshViewForHasPayByVip(payResult);
                        return;
                    }
                    refreshViewForVipHasOpenVip(payResult);
                    return;
                }
        // -----------------vip------------------
            case VIP:
                // The same three-step decision again for plain VIP songs; the non-VIP-only branch
                // shows the "open VIP" notice.
                if (payResult.vipPayState == VIP_ONLY) {
                    if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipNoEnoughAndCanUpgrade(payResult);
                    } else if (vipUserInfo != null && TextUtils.isEmpty(vipUserInfo.phone)) {
                        refreshViewForVipNoEnoughAndNoUpgrade(payResult);
                    }
                    return;
                } else {
                    if (!isNotVip && payResult.vipPayState != 0) {
                        refreshViewForOpenVip(payResult);
                        return;
                    }
                    if (payResult.vipPrice <= 0.0) {
                        refreshViewForHasPayByVip(payResult);
                        return;
                    }
                    refreshViewForVipHasOpenVip(payResult);
                    return;
                }
        }
    }
    
    // 仅限VIP的付费状态
    private static final int VIP_ONLY = 201;
    
    /**
     * 对弹窗的内容进行初始化设定
     * */
    private void refreshView(){
        // 读取下载音质设置
        int value = (int) ConfMgr.getLongValue( "", "new_music_quality_when_download", 0L );
        
        if (null == curMusic)
        {
            return;
        }
        QualityCheckItem item1 = getSingDownItem(MusicQuality.LOSSLESS,QUALITY_FF,value);
        if (null != item1)
        {
            qualityItems.add(item1);
        }
        QualityCheckItem item2 = getSingDownItem(MusicQuality.PERFECT,QUALITY_P,value);
        if (null != item2)
        {
            qualityItems.add(item2);
        }
        // added records that a high-quality item exists, so fluent becomes the default only when
        // high is missing and there is no preference.
        boolean added = false;
        QualityCheckItem item3 = getSingDownItem(MusicQuality.HIGHQUALITY,QUALITY_H,value);
        if (null != item3)
        {
            qualityItems.add(item3);
            // With no stored preference, high quality is checked by default. For example, value 0
            // with both high and fluent present leaves mCheckId = 2.
            if (value <= 0) {
                item3.isChecked = true;
                mCheckId = QUALITY_H;
            }
            added = true;
        }
        
        QualityCheckItem item4 = getSingDownItem(MusicQuality.FLUENT,QUALITY_S,value);
        if (null != item4)
        {
            qualityItems.add(item4);
            if (!added && value <= 0) {
                item4.isChecked = true;
                mCheckId = QUALITY_S;
            }
        }
        
        // When no quality item could be built, mData is left untouched.
        if( qualityItems.size() <= 0)
        {
            return;
        }
        
        //需要更新弹窗域中设定的值
        if(null != mData)
        {
            mData.count =mCheckId;
        }
    }
    
    
   
    
    // 显示开通VIP对话框
    private void refreshViewForOpenVip(MusicAuthResult payMsgResult) {
        // A notice-only prompt: only okText is set, so the click handler shows the one-button
        // dialog with the default listener.
        dialogHolder = new DialogHolder();
        dialogHolder.msg = getContext().getResources().getString(R.string.pay_reason_vip);
        dialogHolder.okText = "我知道了";
    }
    
    // 专辑已购买，无需提示
    private void refreshViewForAlbumHasPay(MusicAuthResult payMsgResult) {
        // An album that is already paid needs no prompt and no cost.
        takeCost = false;
        dialogHolder = null;
    }

    // 专辑弹框
    private void refreshViewForPayAlbum(MusicAuthResult payMsgResult) {

        String albumReason = getContext().getResources().getString(R.string.pay_reason_album);
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "" + albumReason;
        // A logged-in user gets a plain acknowledgement. Otherwise the dialog offers login as the
        // confirm action, with ShowLoginDlgInterface as its listener, and the plain button becomes
        // the cancel action.
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "确定";
        } else {
            dialogHolder.cancleText = "确定";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    // 单曲已购买，无需提示
    private void refreshViewForSongHasPay() {
        // An already-bought song downloads straight away with no charge.
        takeCost = false;
        dialogHolder = null;
    }

    // 单曲提示弹框
    private void refreshViewForPaySong(MusicAuthResult payMsgResult) {

        String songReason = getContext().getResources().getString(R.string.pay_reason_song);
        dialogHolder = new DialogHolder();
        dialogHolder.msg = songReason;
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "确定";
        } else {
            dialogHolder.cancleText = "确定";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    // 所有无需消耗的对话框
    private void refreshViewForFree()
    {
        // Clears both the prompt and the charge flag, so a tapped item downloads directly.
        dialogHolder = null;
        takeCost = false;
    }

    // VIP已开通对话框
    private void refreshViewForVipHasOpenVip(MusicAuthResult payMsgResult) {
        // 剩余可下载首数
        int resetVipDown = 0;
        VipUserInfo vipUserInfo = ModMgr.getUserInfoMgr().getVipUserInfo();
        if (vipUserInfo != null) {
            // The remaining count is channel minus source and is clamped at zero below; for
            // example channel 10 and source 12 give -2, so 0 is shown.
            resetVipDown = vipUserInfo.channel - vipUserInfo.source;
        }
        // 计算可下载的首数目
        int maxDown = 0;
        if (resetVipDown < 0) {
            maxDown = 0;
        } else {
            maxDown = resetVipDown;
        }
        // Called before the prompt appears, so curMusic is processed by VipEncryptUtil even if the
        // user later cancels.
        VipEncryptUtil.encryptMusic(curMusic);
        takeCost = true;
        dialogHolder = new DialogHolder();
        StringBuilder sb = new StringBuilder();

        // 本次消耗
        double vipPrice = 0;
        if (payMsgResult.vipPrice > 0) {
            vipPrice = payMsgResult.vipPrice;
        }

        // The price is truncated when cast to int, so a vipPrice of 1.9 displays as 1; a price of
        // zero or less displays as 0.
        sb.append("还可以下载").append(maxDown).append("首付费歌曲，本次消耗").append((int)vipPrice).append("首");

        dialogHolder.msg = sb.toString();
        dialogHolder.okText = "下载";
        dialogHolder.cancleText = "取消";
        dialogHolder.onClickListener = onDownloadClick;
    }

    // vip 并且已经有vip的对话框
    private void refreshViewForHasPayByVip(MusicAuthResult payMsgResult) {
        // 剩余可下载首数
        int resetVipDown = 0;
        VipUserInfo vipUserInfo = ModMgr.getUserInfoMgr().getVipUserInfo();
        if (vipUserInfo != null) {
            resetVipDown = vipUserInfo.channel - vipUserInfo.source;
        }
        // 计算可下载的首数目
        int maxDown = 0;
        if (resetVipDown < 0) {
            maxDown = 0;
        } else {
            maxDown = resetVipDown;
        }
        VipEncryptUtil.encryptMusic(curMusic);
        takeCost = false;
        dialogHolder = new DialogHolder();
        dialogHolder.msg = MusicChargeUtils.getVipDownloadMsg(maxDown);
        dialogHolder.okText = "下载";
        dialogHolder.cancleText = "取消";
        dialogHolder.onClickListener = onDownloadClick;
    }
    
    // vip和单曲
    private void refreshViewForSongOrVip(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }
    
    // vip和专辑
    private void refreshViewForPayAlbumOrVip(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }
    
    // 仅vip可用 可以升级 单曲+vip
    private void refreshViewForVipOrSongNoEnoughAndCanUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    // 仅vip可用 无法升级 单曲+vip
    private void refreshViewForVipOrSongNoEnoughAndNoUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    // 仅vip可用 可以升级 专辑+vip
    private void refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }

    }

    // 仅vip可用 无法升级 专辑+vip
    private void refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = new StringBuilder("此歌曲需付费，").append("请到手机版酷我音乐购买").toString();
        if (UserInfoHelper.isUserLogin()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }

    }

    // 仅vip可用 可以升级
    private void refreshViewForVipNoEnoughAndCanUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = "版权方要求，下载本歌曲请到手机版酷我音乐升级音乐包";
        dialogHolder.okText = "我知道了";
    }

    // 仅vip可用 无法升级
    private void refreshViewForVipNoEnoughAndNoUpgrade(MusicAuthResult payMsgResult) {

        dialogHolder = new DialogHolder();
        dialogHolder.msg = "版权方要求，请到手机版酷我音乐续费音乐包下月下载";
        dialogHolder.okText = "我知道了";

    }
}
