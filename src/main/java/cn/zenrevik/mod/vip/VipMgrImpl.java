/*
 * Keeps a member's download quota: it listens for download state changes, lowers the local balance
 * when a download finishes, and decides when to sync counts with the server. A sync runs on a NET
 * pool thread. buildSyncUrl sends the local used counts, and parseResultMap splits the reply.
 * applySyncResult then removes the usage recorded at sync start and overwrites the VIP fields,
 * after which OBSERVER_VIP observers are notified. The syncing flag allows one sync at a time.
 * checkDownloadPrivilege and isVip only read the stored VipInfo.
 */
package cn.zenrevik.mod.vip;

import android.text.TextUtils;

import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.SecurityCoder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VipMgrImpl implements IDownloadMgrObserver, IVipMgr{

	/**
	 * Each instance receives download events from construction until release() detaches it.
	 */
	public VipMgrImpl() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this);
	}
	
	/**
	 * Set when syncBalance starts and cleared by applySyncResult or on a bad URL. While it is
	 * true, further syncBalance calls return false without a request.
	 */
	private boolean syncing = false;
	
	
	@Override
	public void IDownloadObserver_OnStateChanged(DownloadTask task) {
		if(task == null) return;
		// Only the Finished state counts against the quota. The progress and list callbacks below
		// do nothing.
		if(task.state==DownloadState.Finished){
			final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
			if(mgr == null) return;
			// The switch defaults to false, so without the "vip_on" setting no downloads are
			// counted.
			if (!ConfMgr.getBooleanValue("vip", "vip_on", false)) {
	            return;
	        }
			
			// Serializes the read-modify-write of VipInfo across concurrent finish events. The
			// sync itself is only queued here and runs outside the lock.
			synchronized(this){
				VipInfo info = mgr.getVipInfo();
				if(info==null) {
					return;
				}
				if(mgr.getUserType() == UserInfo.NON_MEMBER){
					return;
				}
				final int oldDownLoadCountBeforeLast = info.getUsedBeforeLast();
				final int oldDownLoadCountLast = info.getUsedLast();
				final int oldDownLoadCountAfterLast = info.getUsedAfterLast();
				final int oldDownLoadCountAfterLastMirrorkv = info.getUsedMirrorKv();
				final int oldDownLoadBalance = info.getDownloadBalance();
				
				//已用次数+1，余额大于0时-1
				int rightDownLoadCountBeforeLast = oldDownLoadCountBeforeLast + 1;
				int rightDownLoadBalance = oldDownLoadBalance;
				if(oldDownLoadBalance > 0){
					rightDownLoadBalance = oldDownLoadBalance - 1;
				}
				// Also true when the balance was already 0, since it then stays 0 and every
				// further download requests a sync.
				boolean isZero = rightDownLoadBalance==0 ? true : false;
				info.setUsedBeforeLast(rightDownLoadCountBeforeLast);
				info.setDownloadBalance(rightDownLoadBalance);
				mgr.updateVipInfo(info);
				
				long lastSyncTime = info.getLastSyncTime();
				// Seconds, matching the unit applySyncResult stores in lastSyncTime.
				long currentTime = System.currentTimeMillis()/1000;
				// Syncs when total usage including this download reaches 10, when at least 3600
				// seconds have passed since the last sync, or when the balance hits 0. Example:
				// used counts 3, 2, 4, 0 give 3+2+4+0+1 = 10, so a sync starts.
				boolean bSync = (oldDownLoadCountBeforeLast+oldDownLoadCountLast+oldDownLoadCountAfterLast+oldDownLoadCountAfterLastMirrorkv+1>=10) ||
							    (currentTime - lastSyncTime >= 3600) || isZero;
				
				if(bSync){
					KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable(){
						public void run () {
							syncBalance(mgr);
						}
					});
				}
			}
		}
	}
	@Override
	public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

	}

	@Override
	public void IDownloadObserver_OnListChanged(int type) {

	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this);
	}
	
	/**
	 * Splits the reply on CRLF into key=value pairs at the first '='. Lines without '=' are
	 * skipped and later duplicate keys overwrite earlier ones. Example: "a=1\r\nb=x=y" gives {a=1,
	 * b=x=y}. Empty input returns the immutable empty map.
	 */
	private Map parseResultMap(String strResult) {
		if(TextUtils.isEmpty(strResult)) return Collections.EMPTY_MAP;
        String[] strValue = strResult.split("\r\n");
        Map parseMap = new HashMap();
        if(strValue != null ){
            int lenth = strValue.length;
            for(int i =0; i< lenth;i++){
                String subValue = strValue[i];
                int index = subValue.indexOf("=");
                if (index > -1) {
                    parseMap.put(subValue.substring(0, index),
                            subValue.substring(index + 1, subValue.length()));
                }
            }

        }
        return parseMap;
    }
	
	/**
	 * Returns 0 for null or non-numeric input after logging, so a failed parse looks the same as a
	 * parsed "0".
	 */
	private int parseIntSafe(String integerString){
		int result = 0;
		try{
			result = Integer.parseInt(integerString);
		}catch (Exception e) {
			LogMgr.logException("VipMgrImpl", e);
		}
		return result;
	}
	
	/**
	 * Returns true only when a reply was parsed and its result code is accepted. Every return past
	 * the manager check also clears syncing, ending the sync that syncBalance started.
	 */
	private boolean applySyncResult(HttpResult content,int beforeDownloadBeforeLast,int beforeDownloadLast,int beforeDownloadAfterLast,IUserInfoMgr userInfoMgr){
		if(userInfoMgr == null){
			LogMgr.error("VipMgrImpl", "userInfoMgr is null|handleSyncResult");
			return false;
		}
		boolean result=false;
		if(content==null||content.isOk()==false||content.dataToString()==null){
			LogMgr.error("VipMgrImpl","同步发生错误");
		}else{
			Map<String, String> resultMap=parseResultMap(content.dataToString());
			if(resultMap==null||resultMap.get("result")==null){
				LogMgr.error("VipMgrImpl","同步发生错误，gen resultMap fail");
			}else{
				String result_code = resultMap.get("result");
				if(result_code.equals("")){
					//最新的信息，更新
					String vip_info = resultMap.get("vip_info");
					String vip_type = resultMap.get("vip_type");
					String vip_expire = resultMap.get("vip_expire");
					String next_avail_date = resultMap.get("next_avail_date");
					String dcinfo = resultMap.get("dcinfo");
					
					int useBeforeLast_now = 0;
					int useLast_now = 0;
					int useMirroriv_now = 0;
					
					VipInfo info = userInfoMgr.getVipInfo();
					
					// Removes the counts recorded at sync start, leaving only downloads that
					// finished while the request was in flight. Example: 5 used at start and one
					// more finishing during the request gives 6 - 5 = 1.
					useBeforeLast_now = info.getUsedBeforeLast()-beforeDownloadBeforeLast;
					useLast_now = info.getUsedLast()-beforeDownloadLast;
					useMirroriv_now = info.getUsedMirrorKv()-beforeDownloadAfterLast;
					
					info.setUsedBeforeLast(useBeforeLast_now);
					info.setUsedLast(useLast_now);
					info.setUsedMirrorKv(useMirroriv_now);
					
					String temp;
					// The decrypted level is cut at its first space and only the leading token is
					// parsed.
					if(!TextUtils.isEmpty(vip_info)){
						temp = SecurityCoder.decrypt(vip_info, "");
						int posEmpty = temp.indexOf(" ");
						temp = temp.substring(0, posEmpty);
						info.setVipLevel(parseIntSafe(temp));
					}
					
					if(!TextUtils.isEmpty(vip_type)){
						temp = SecurityCoder.decrypt(vip_type, "");
						info.setVipType(parseIntSafe(temp));
					}
					
					if(!TextUtils.isEmpty(vip_expire)){
						temp = SecurityCoder.decrypt(vip_expire, "");
						info.setVipExpire(parseIntSafe(temp));
					}
					
					if(!TextUtils.isEmpty(next_avail_date)){
						temp = SecurityCoder.decrypt(next_avail_date, "");
						info.setNextAvailDate(temp);
					}
					
					if(!TextUtils.isEmpty(dcinfo)){
						temp = SecurityCoder.decrypt(dcinfo, "");
						String[] tempArray;
						tempArray = temp.split(";");
						// Each of the first three ';' parts loses its first four characters before
						// parsing, so "xxxx12" becomes 12. The in-flight usage is then subtracted
						// to give each balance. With fewer than three parts the balances stay
						// unchanged.
						if(tempArray.length>=3){
							String before,last,after;
							before = tempArray[0];
							last = tempArray[1];
							after = tempArray[2];
							
							int beforeInt,lastInt,afterInt;
							
							before = before.substring(4, before.length());
							last = last.substring(4, last.length());
							after = after.substring(4, after.length());
							beforeInt = parseIntSafe(before);
							lastInt = parseIntSafe(last);
							afterInt = parseIntSafe(after);
							
							info.setDownloadBalance(beforeInt - useBeforeLast_now);
							info.setLastBalance(lastInt - useLast_now);
							info.setMirrorKvBalance(afterInt - useMirroriv_now);
						}						
					}
					
					info.setLastSyncTime(System.currentTimeMillis()/1000);
					
					userInfoMgr.updateVipInfo(info);
					result = true;
				}else{
					LogMgr.error("VipMgrImpl","同步发生错误，result fail");
				}
			}
		}
		syncing = false;
		return result;
	}
	
	/**
	 * Returns null without a manager or user/VIP info, or when the uid is 0 or the session id is
	 * null. Otherwise it appends the uid, session id and encrypted used counts to the sync
	 * endpoint.
	 */
	private String buildSyncUrl(IUserInfoMgr userInfoMgr){
		String syncUrl = null;
		if(userInfoMgr == null){
			LogMgr.error("VipMgrImpl", "userInfoMgr is null|buildSyncUrl");
			return syncUrl;
		}
        UserInfo userInfo = userInfoMgr.getUserInfo();
        VipInfo vipInfo = userInfoMgr.getVipInfo();
        if (userInfo == null || vipInfo == null || userInfo.getUid() == 0 || userInfo.getSessionId() == null) {
            return syncUrl;
        }
        
        String uid = String.valueOf(userInfo.getUid());
        String dcinfo = "" + vipInfo.getUsedBeforeLast() + "" + vipInfo.getUsedLast() + ";mkv-" + vipInfo.getUsedMirrorKv();
        String sid = userInfo.getSessionId();
        String signed = "";
        StringBuilder cmd = new StringBuilder();
        String url = cmd.append("http://"+ "checkdcserver.example/u.dc?type=updatedc").toString();
        signed = SecurityCoder.encrypt(dcinfo, "");
        // The builder is cleared and reused, starting from the base URL just captured.
        cmd.delete(0, cmd.length());
        cmd.append(url);
        cmd.append("&uid=");
        cmd.append(uid);
        cmd.append("");
        cmd.append(sid);
        cmd.append("");
        cmd.append(signed);
        cmd.append("&req_enc=utf8&res_enc=utf8");
        syncUrl = cmd.toString();
        return syncUrl;
	}
	
	/**
	 * Blocks the calling thread on a 30-second request, which is why OnStateChanged runs it on a
	 * pool thread. Returns false with no manager, while a sync is running, or on a bad URL.
	 */
	public boolean syncBalance(IUserInfoMgr userInfoMgr){
		boolean result=true;
		if(userInfoMgr == null){
			LogMgr.info("VipMgrImpl", "userInfoMgr is null|syncBalance");
			return false;
		}
		if(syncing){
			LogMgr.info("VipMgrImpl", "sync fail cuz last sync not finish");
			return false;
		}
		
		syncing = true;
		VipInfo vipInfo = userInfoMgr.getVipInfo();
		String syncUrl = buildSyncUrl(userInfoMgr);
		// startsWith also covers the null returned by buildSyncUrl for missing user data.
		if (syncUrl==null||!syncUrl.startsWith("http")){
			LogMgr.error("VipMgrImpl", "SyncUrl is not correct,url:"+syncUrl);
			syncing = false;
			return false;
		}
		
		//同步前的已用次数，同步结果中用于扣减
		int beforeDownloadBeforeLast = vipInfo.getUsedBeforeLast();
		int beforeDownloadLast = vipInfo.getUsedLast();
		int beforeDownloadAfterLast = vipInfo.getUsedMirrorKv();
		
		HttpSession session = new HttpSession(30000);
		HttpResult content = session.get(syncUrl);
		result = applySyncResult(content,beforeDownloadBeforeLast,beforeDownloadLast,beforeDownloadAfterLast,userInfoMgr);
		
		StringBuilder sb = new StringBuilder();
		sb.append(vipInfo.getVipLevel()).append(",").append(vipInfo.getVipType()).append(",");
		sb.append(vipInfo.getDownloadBalance()).append(",").append(vipInfo.getLastBalance()).append(",").append(vipInfo.getMirrorKvBalance()).append(",");
		sb.append(vipInfo.getNextAvailDate()).append(",").append(vipInfo.getLastSyncTime());
		LogMgr.info("VipMgrImpl", "after sync:"+sb.toString());
		
		// Observers hear only about successful syncs. Failures are visible only in the log and the
		// false return.
		if(result){
			MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller(){

				@Override
				public void call() {
					 IVipMgrObserver ob = (IVipMgrObserver) this.ob;
			         ob.IVipObserver_OnSyncFinished();
				}
				
			});
		}
		return result;
	}
	
	/**
	 * Result codes are checked in order. 1 means allowed: the switch is off, there is no manager,
	 * or the balance is positive. -1 means no info or a non-member. -5 means lossless quality
	 * without VIP type 2. -2 means type -1, or type 0 with an expire value above 15000. -3 means a
	 * type of 0 or more with a positive expire value. -4 means the balance is used up. Example:
	 * type 1, expire 0, balance 0 gives -4.
	 */
	@Override
	public int checkDownloadPrivilege(DownloadProxy.Quality quality){
		final IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
		if (!ConfMgr.getBooleanValue("vip", "vip_on", false)) {
            return 1;
        }
		if(mgr==null) return 1;
		VipInfo info = mgr.getVipInfo();
		if(info == null){
			return -1;
		}
		if(mgr.getUserType() == UserInfo.NON_MEMBER){
			return -1;
		}
		
		if(quality == DownloadProxy.Quality.Q_LOSSLESS && info.getVipType()!=2){
			return -5;
		}
		if(info.getVipType()==-1){
			return -2;
		}else if(info.getVipType()==0&&info.getVipExpire() > 15000 ){
			return -2;
		}
		// Negative types other than -1 skip this branch and fall through to the balance check.
		if((info.getVipType()>=0&&info.getVipExpire()>0)){
			return -3;
		}else{
			if(info.getDownloadBalance()>0){
				return 1;
			} else {
				return -4;
			}
		}
	}
	
	/**
	 * A VIP is a member whose type is above -1 and whose expire value is below 15000. With
	 * isNeedLeft false, the expire value must also be 0 or less. Example: expire 100 gives true
	 * when isNeedLeft is true and false otherwise.
	 */
	@Override
	public boolean isVip(boolean isNeedLeft){
		VipInfo info = ModMgr.getUserInfoMgr().getVipInfo();
		UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
		boolean isVip = userInfo!=null&&userInfo.getUserType() != UserInfo.NON_MEMBER && info!=null&&info.getVipType() > -1
				&& info.getVipExpire()<15000;
		if(isNeedLeft) {
			return isVip;
		} else {
			if (isVip) {
				if (info.getVipExpire() > 0) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}
}
