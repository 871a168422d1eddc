/*
 * Keeps the user's playlists in step with a cloud server. Once the list module is ready for a
 * logged-in user, the first run for each user name asks the server whether local lists should be
 * merged in, and later runs sync straight away. A five-minute KwTimer then repeats the sync. Each
 * sync posts a text command describing every list, inflates the reply, parses it into
 * CloudListData blocks and applies them to the lists held by Module.getSeldaTia(). Three
 * HttpSession fields mark which requests are in flight, and each list's sync flag marks pending
 * work: 0 means in step, 1 means sent, and above 1 means changed again after sending.
 */
package cn.zenrevik.unkeep.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import app.log2.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.list.Module;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * One object serves as the ICloudMgr entry point, as the callback target of all three HTTP
 * sessions and as the listener of its own timer. Callbacks are told apart by comparing the session
 * or timer they report against the current fields.
 */
public class CloudMgrImpl implements ICloudMgr, IHttpNotify, KwTimer.Listener {

	/**
	 * Created eagerly and reached only through getInstance, since the constructor is private.
	 */
	private static final CloudMgrImpl instance = new CloudMgrImpl();
	private ListenUserObserver userObserver;
	private ListenListObserver listObserver;

	/**
	 * Replaced in start() when the "list" config section has a non-empty "cloudserver" value;
	 * otherwise the default from UrlManagerUtils stays.
	 */
	private String serverUrl = UrlManagerUtils.cloudServerUrl;
	private KwTimer timer;

	/**
	 * Each session field is non-null only while its request is outstanding; startSync refuses to
	 * begin while querySession or syncSession is set, and the HTTP callbacks null the field once
	 * handled.
	 */
	private HttpSession querySession;
	private HttpSession syncSession;
	private HttpSession addDevSession;
	/**
	 * Counts consecutive failed syncs. A successful reply resets it to 0; on the fifth failure in
	 * a row the count reaches 5, which is above 4, so a cloud failure is reported and the count
	 * starts again.
	 */
	private int syncFailCount;

	/**
	 * True only while parseResponse applies server results; markModified ignores edits during this
	 * window and getCloudStatus reports CLOUD_PROCESS_RESPONSE.
	 */
	private boolean processingResponse;
	// 服务器要求等待时，需要跳过的同步次数
	private int serverBusyCount;
	/**
	 * Public builds send start and end events to OBSERVER_CLOUD_OLD; all other builds use
	 * OBSERVER_CLOUD.
	 */
	private MessageID observerId = KwBuildConfig.isPublicBuild() ? MessageID.OBSERVER_CLOUD_OLD : MessageID.OBSERVER_CLOUD;

	private CloudMgrImpl() {
	}

	/**
	 * Attaches itself to user-info messages when constructed and acts only on logout; the other
	 * callbacks are empty.
	 */
	private class ListenUserObserver implements IUserInfoMgrObserver {
		public ListenUserObserver() {
			MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
		}

		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean suss, final String msg, final int logoutType) {
			LogMgr.info("CloudMgrImpl", "OnLogout: " + suss + " msg: " + msg + " logoutType: " + logoutType);

			// A failed logout leaves the timer and any request running; only a successful one
			// stops the timer and cancels all three sessions.
			if (suss) {
				if (null != timer) {
					timer.stop();
					timer = null;
				}

				if (null != syncSession) {
					syncSession.cancel();
					syncSession = null;
				}

				if (null != querySession) {
					querySession.cancel();
					querySession = null;
				}

				if (null != addDevSession) {
					addDevSession.cancel();
					addDevSession = null;
				}

				// Cleared so that the next login neither sees a stale processing state nor skips
				// syncs left over from a server wait time.
				processingResponse = false;
				serverBusyCount = 0;
			}
		}

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean suss, final String userName, final String msg) {

		}

		@Override
		public void IUserInfoMgrObserver_OnReg(boolean suss, final String msg, final String apiTest) {

		}

		@Override
		public void IUserInfoMgrObserver_OnSendRegSms(boolean suss, final String msg, final String apiTest) {

		}

		@Override
		public void IUserInfoMgrObserver_OnUserStatusChange(boolean avaliable, String type) {

		}

		public void detachObserver() {
			MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this);
		}
	}

	/**
	 * 通过监听listmgr的加载完成来合并歌单
	 */
	private class ListenListObserver implements IListObserver {

		/**
		 * Attaches first and then runs the load-complete handler at once if the list module is
		 * already ready, so a load that finished before start() still triggers a merge check or
		 * sync.
		 */
		public ListenListObserver() {
			MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
			if (Module.getSeldaTia().isReady()) {
				this.IListObserver_loadComplete();
			}
		}

		public void detachObserver() {
			MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
		}

		@Override
		public void IListObserver_initComplete() {
		}

		@Override
		public void IListObserver_loadComplete() {
			LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(start):" + UserInfoMgr.getInstance().getUid());
			// Nothing happens for a logged-out user or a uid of 0, because both the query and the
			// sync need a real user.
			if (UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN || UserInfoMgr.getInstance().getUid() == 0) {
				return;
			}
			// The merge flag lives in the "list" config section under the user name followed by
			// "merger"; addDevice and processQuery2 set it to true, after which this user syncs
			// directly.
			boolean merger = ConfMgr.getBoolValue("list", UserInfoMgr.getInstance().getUserInfo().getUserName() + "merger", false);
			LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(mid):merger " + merger);
			// merger is true, it means had merged.
			if (!merger) {
				// Any earlier query is cancelled so only one reply arrives; the reply reaches
				// IHttpNotifyFinish or IHttpNotifyFailed, and both of those start the first sync
				// and the timer.
				if (null != querySession) {
					querySession.cancel();
				}
				querySession = new HttpSession();
				querySession.setTimeout(10000);
				querySession.setFlowLimitEnabled(false);
				String query = UrlManagerUtils.getCloudQueryUrl(serverUrl);
				querySession.getAsync(query, CloudMgrImpl.this);
			} else {
				// The uid is checked again before the direct path, which starts a sync at once and
				// then schedules the repeating one.
				if (0 != UserInfoMgr.getInstance().getUid()) {
					LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(ok): 不需要合并，直接同步。");
					synchronize();
					restartTimer();
				}
			}
		}

		@Override
		public void IListObserver_startLoad() {
		}

		@Override
		public void IListObserver_insertList(String listName) {
		}

		@Override
		public void IListObserver_insertOverflow(String listName) {

		}

		@Override
		public void IListObserver_deleteList(String listName) {
		}

		@Override
		public void IListObserver_updateMusic(String listName, List<Music> delMusicList, List<Music> insertMusicList) {
		}

		@Override
		public void IListObserver_changeName(String oldListName, String newListName) {

		}

	}

	/**
	 * Reads a separate ListSet through load(0L, false) and copies its default list, favorite list
	 * and user-created lists into the current lists, then registers the device. Songs are
	 * appended, so lists that already hold music keep it.
	 */
	private void mergeLists() {
		LogMgr.debug("CloudMgrImpl", "merge(start)");

		ListSet set = new ListSet();
		set.load(0L, false);
		// default list
		MusicList list = set.getList(ListType.LIST_DEFAULT);
		if (null != list) {
			LogMgr.debug("CloudMgrImpl", "merge(mid): defaultList size " + list.size());
			if (0 < list.size()) {
				// The full-range subList passes every song of the source list in one insert call.
				Module.getSeldaTia().insertMusic(ListType.LIST_DEFAULT.getTypeName(), list.subList(0, list.size()));
			}
		}
		// favorite list
		list = set.getList(ListType.LIST_MY_FAVORITE);
		if (null != list) {
			LogMgr.debug("CloudMgrImpl", "merge(mid): favoriteList size " + list.size());
			if (0 < list.size()) {
				Module.getSeldaTia().insertMusic(ListType.LIST_MY_FAVORITE.getTypeName(), list.subList(0, list.size()));
			}
		}
		
		LogMgr.debug("CloudMgrImpl", "merge favoriteList---------------->");

		// user list
		Collection<MusicList> lists = set.getListCollection(ListType.LIST_USER_CREATE);
		if (null != lists) {
			for (MusicList l : lists) {
				String name = l.getName();
				// Finds a free name by suffixing the original name rather than stacking suffixes:
				// if "Rock" and "Rock(1)" both exist, the loop tries "Rock(1)", then "Rock(2)",
				// and uses "Rock(2)".
				int index = 1;
				while (null != Module.getSeldaTia().getList(name)) {
					name = l.getName() + '(' + Integer.toString(index) + ')';
					++index;
				}
				// The empty list is created first because insertMusic addresses the target list by
				// name.
				Module.getSeldaTia().insertList(l.getType(), name);// 创建同名空歌单。
				if (0 < l.size()) {
					Module.getSeldaTia().insertMusic(name, l.subList(0, l.size()));
				}
				LogMgr.debug("CloudMgrImpl", "merge(mid):list name " + name + ", list size " + l.size());
			}
		}

		// Every merge ends in device registration, which also records the merge flag for this user
		// name.
		addDevice();// 总是调用

		LogMgr.debug("CloudMgrImpl", "merge(ok)");
	}

	/**
	 * 向服务器登记此设备
	 */
	private void addDevice() {

		// A registration still in flight is cancelled so its reply cannot be confused with the new
		// one.
		if (null != addDevSession) {
			LogMgr.warn("CloudMgrImpl", "addDevOk:null != httpAddDev");
			addDevSession.cancel();
		}

		int userId = UserInfoMgr.getInstance().getUid();
		String sessionId = UserInfoMgr.getInstance().getUserInfo().getSessionId();
		String deviceId = DeviceUtils.getDeviceId();

		String query = UrlManagerUtils.getCloudAddDevUrl(serverUrl, userId, sessionId, deviceId);
		addDevSession = new HttpSession();
		addDevSession.setTimeout(10000);
		addDevSession.setFlowLimitEnabled(false);

		addDevSession.getAsync(query, this);

		// The merge flag is written as soon as the request is sent, not when it succeeds, so a
		// failed registration does not cause another merge later.
		ConfMgr.setBoolValue("list", UserInfoMgr.getInstance().getUserInfo().getUserName() + "merger", true, false);
		LogMgr.debug("CloudMgrImpl", "addDevOk(ok):" + query.toString());

	}

	/**
	 * 处理合并查询结果：服务器上没有歌单、此设备未登记或查询失败时，合并本机歌单。
	 * 
	 * @param response
	 *            if not null
	 */
	private void processQuery2(String response) {

		LogMgr.debug("CloudMgrImpl", "processQuery(start):" + response);

		// The query reply is parsed as key/value pairs. A merge happens when "result" is not "ok",
		// when "exist" is missing or "no", or when "exist" is set but "enrolled" is missing or
		// "no"; it is skipped only when the server reports lists that already exist and a device
		// that is enrolled.
		KeyValue keyValue = new KeyValue(response);

		String result = keyValue.get("result");
		if (null != result && result.equals("ok")) {
			String exist = keyValue.get("exist");
			if (null == exist || exist.equals("no")) {
				mergeLists();// 未出现过云端歌单，合并
			} else {

				String enroll = keyValue.get("enrolled");
				if (null == enroll || enroll.equals("no")) {
					mergeLists();// 登记后合并歌单
				}
				// 已登记且出现过歌单，不合并
			}
		} else {

			LogMgr.warn("CloudMgrImpl", "processQuery:" + (null == result ? "" : result));
			mergeLists();
		}

		// Set on every path, including the one that does not merge, so this user is not queried
		// again.
		ConfMgr.setBoolValue("list", UserInfoMgr.getInstance().getUserInfo().getUserName() + "merger", true, false);
		LogMgr.debug("CloudMgrImpl", "processQuery(ok):" + response);
	}

	/**
	 * Runs only when KwBuildConfig.isCacheEnabled(); any running timer is stopped first so just
	 * one timer drives onTimer.
	 */
	private void restartTimer() {
		if (KwBuildConfig.isCacheEnabled()) {
			if (null != timer) {
				timer.stop();
			}
			timer = new KwTimer(this);
			// 5 * 60 * 1000 = 300000 ms, a five-minute sync period; parseResponse divides the
			// server's wait time by the same period.
			timer.start(5 * 60 * 1000);
		}
	}

	/**
	 * Adds a command for the default, PC default or favorite list and returns whether that list
	 * exists. The buildSyncCommand calls ignore the result.
	 */
	private boolean appendUniqueList(ListType listType, StringBuilder builder) {

		MusicListInner list = (MusicListInner) Module.getSeldaTia().getUniqueList(listType);
		if (list != null) {
			// A list with pending changes is sent in full as an update and marked 1 (sent); an
			// unchanged list is only sent as a check.
			if (list.getSyncFlag() > 0) {
				CloudHelp.appendUpdateCommand(builder, list);
				list.setSyncFlag(1);// 设置服务器处理中
			} else {
				CloudHelp.appendCheckCommand(builder, list);
			}
			return true;
		}
		return false;
	}

	/**
	 * insert a list of server when there is no exist in local, and the set playlist name.
	 * 
	 * @param data
	 *            if not null
	 */
	void insertListFromResponse2(CloudListData data) {

		// Builds the server's list under a name suggested by the list module, then compares
		// checksums with any local list that carries the server's name. When the checksums match,
		// nothing is added; otherwise the new list is added and then renamed toward the server's
		// name.
		if (null != data && !TextUtils.isEmpty(data.name)) {

			LogMgr.debug("CloudMgrImpl", "insertListFromResponse(start):" + data.name);

			MusicListInner pl = (MusicListInner) Module.getSeldaTia().getList(data.name);

			MusicListInner dstPl = new MusicListInner(ListType.LIST_USER_CREATE, Module.getSeldaTia().getSuggestName(data.name));
			if (!data.musics.isEmpty()) {
				dstPl.addMusicList(data.musics, false);
			}

			// 本地同名歌单内容相同则不插入
			if (pl != null && pl.computeChecksum() == dstPl.computeChecksum()) {
				return;
			}

			// Cloud id, version and a sync flag of 0 are set before adding, so the list counts as
			// in step with the server and the next sync only checks it.
			dstPl.setCloudId(data.pid);
			dstPl.setVersion(data.ver);
			dstPl.setSyncFlag(0);
			dstPl.setPicture(data.pic);
			// The rename runs only after a successful add; for example, with the suggested name
			// differing from "Jazz", setListName2 tries to claim "Jazz" and resolves any clash.
			if (((SeldaTiaImpl) Module.getSeldaTia()).addList(dstPl)) {
				// 改名
				if (!data.name.equals(dstPl.getName())) {
					setListName2(dstPl, data.name);
				}
			}
		}
	}

	/**
	 * Applies the server's answer to an ADD command. Only user-created lists are accepted, and
	 * only when the operation result is present, does not start with "FAIL", and pid, tmpId,
	 * version and name are all set.
	 */
	boolean processAdd2(CloudListData data) {

		LogMgr.debug("CloudMgrImpl", "processAdd(start):" + data.name);

		// An empty or "FAIL…" result returns false, and the local list stays without a cloud id,
		// so buildSyncCommand sends it again while its registerTryCount is below 3.
		if (TextUtils.isEmpty(data.opret) || data.opret.startsWith("FAIL")) {
			LogMgr.warn("CloudMgrImpl", "processAdd(error):为什么失败，客户端认为绝不可能失败");
			return false;
		}

		if (data.type == ListType.LIST_USER_CREATE) {
			if (0L == data.pid || 0L == data.tmpId || 0 == data.ver || TextUtils.isEmpty(data.name)) {
				LogMgr.warn("CloudMgrImpl", "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。");
				return false;
			}

			// New lists are matched by the temporary id sent with the ADD command, since they had
			// no cloud id yet.
			MusicListInner pl = CloudHelp.findListByTmpId(ListType.LIST_USER_CREATE, data.tmpId);
			if (null != pl) {
				pl.setCloudId(data.pid);
				pl.setVersion(data.ver);
				pl.setPicture(data.pic);

				// A flag of 0 or 1 means no edit happened since the command was sent, so the list
				// becomes in step and takes the server's name. A higher flag is kept, so the next
				// sync sends the list as an update.
				if (pl.getSyncFlag() <= 1) {
					pl.setSyncFlag(0);
					if (!data.name.equals(pl.getName())) {
						if (pl.getType() == ListType.LIST_USER_CREATE) {
							setListName2(pl, data.name);
						}
					}
				} else {
					LogMgr.debug("CloudMgrImpl", "processAdd(mid):" + "同步过程中做过修改。忽略，等下次同步");
				}
			} else {
				// 服务端返回的过程中用户删除了。下次提交删除操作
				LogMgr.debug("CloudMgrImpl", "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");
				// A list deleted while the ADD was in flight is looked up in LIST_DELETE_CACHE2;
				// giving it the new cloud id and version lets a later delete command name the
				// server copy.
				pl = CloudHelp.findListByTmpId(ListType.LIST_DELETE_CACHE2, data.tmpId);
				if (null == pl) {
					LogMgr.warn("CloudMgrImpl", "processAdd(error):没有找到对应的列表");
					return false;
				}
				pl.setCloudId(data.pid);
				pl.setVersion(data.ver);
			}

			LogMgr.debug("CloudMgrImpl", "processAdd(ok)");
			return true;
		} else {
			LogMgr.warn("CloudMgrImpl", "processAdd(error):为什么失败，客户端认为绝不可能失败");
			return false;
		}
	}

	/**
	 * Applies the server's answer to a CHECK command. "OK" means the server copy is unchanged,
	 * "OK_MOD" and "OK_SIGDIFF" replace the local list with the server's, and "OK_DEL" removes a
	 * user-created list. Any other success code leaves the list unchanged and returns true.
	 */
	boolean processCheck2(CloudListData data) {

		LogMgr.debug("CloudMgrImpl", "processCheck(start):" + data.name + "data.type" + data.type + "data.returnValue" + data.opret);

		if (TextUtils.isEmpty(data.opret) || data.opret.startsWith("FAIL")) {
			LogMgr.warn("CloudMgrImpl", "processCheck(error):为什么失败，客户端认为绝不可能失败");
			return false;
		}

		// On plain "OK", only a user-created list whose server picture URL is non-empty and
		// differs from the local one is refreshed, with version, name and songs all taken from the
		// server.
		if (data.opret.equals("OK")) {
			// 封面有变化时更新自建歌单
			if (data.type == ListType.LIST_USER_CREATE) {
				MusicListInner pl = CloudHelp.findListByPid(ListType.LIST_USER_CREATE, data.pid);
				if (pl != null) {
					String url = data.pic;
					if (!TextUtils.isEmpty(url) && !url.equals(pl.getPicturePath())) {
						pl.setVersion(data.ver);
						pl.setSyncFlag(0);
						pl.setCloudId(data.pid);
						pl.setPicture(data.pic);
						if (pl.getType() == ListType.LIST_USER_CREATE) {
							if (!pl.getName().equals(data.name)) {
								setListName2(pl, data.name);
							}
						}
						// 替换歌曲
						replaceMusic2(data.musics, pl);
					}
				}
			}
			return true;
		} else {
			// For the default, PC default and favorite lists, the single list of that type is
			// used. User-created lists are found by cloud id, and any other type is rejected.
			MusicListInner pl = null;

			if (data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_PC_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
				pl = (MusicListInner) Module.getSeldaTia().getUniqueList(data.type);

				// The server may return a PC default list that this device does not have yet; it
				// is created so the reply can fill it.
				if (pl == null && data.type == ListType.LIST_PC_DEFAULT) {
					LogMgr.debug("CloudMgrImpl", "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
					pl = (MusicListInner) Module.getSeldaTia().insertList(data.type, data.type.getTypeName());
				}

				// A flag above 0 means the user changed the list after the check was sent; the
				// server data is skipped and the list goes out as an update next sync.
				if (pl != null && pl.getSyncFlag() > 0) {
					LogMgr.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了");
					return true;
				}
			} else if (data.type == ListType.LIST_USER_CREATE) {
				pl = CloudHelp.findListByPid(ListType.LIST_USER_CREATE, data.pid);
				if (pl == null) {
					LogMgr.debug("CloudMgrImpl", "processCheck(mid):提交的过程中可能被删除 " + data.name);
					return true;// 最终目的是删除
				}

				if (pl.getSyncFlag() > 0) {
					LogMgr.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了 " + pl.getName());
					return true;
				}
			} else {
				LogMgr.warn("CloudMgrImpl", "processCheck(error):错误的类型 " + data.type.getTypeName());
				return false;
			}

			if (null == pl) {
				return false;
			}

			// Version, flag, cloud id and picture are set before the rename and song replacement,
			// so setListName2 sees the cloud id when it resolves name clashes.
			if (data.opret.equals("OK_MOD") || data.opret.equals("OK_SIGDIFF")) {
				pl.setVersion(data.ver);
				pl.setSyncFlag(0);
				pl.setCloudId(data.pid);
				pl.setPicture(data.pic);// 更新封面
				if (pl.getType() == ListType.LIST_USER_CREATE) {
					if (!pl.getName().equals(data.name)) {
						setListName2(pl, data.name);
					}
				}

				// 替换歌曲
				replaceMusic2(data.musics, pl);
			} else if (StringUtils.isEqualSafe(data.opret, "OK_DEL")) {
				// Only user-created lists may be deleted by the server; a delete for a unique list
				// type returns false.
				if (data.type != ListType.LIST_USER_CREATE) {
					LogMgr.warn("CloudMgrImpl", "processCheck(error):OK_DEL type error" + data.type.getTypeName());
					return false;
				}
				Module.getSeldaTia().deleteList(pl.getName());
			}

			LogMgr.debug("CloudMgrImpl", "processCheck(ok):" + data.name);
			return true;
		}
	}

	/**
	 * Applies the server's answer to a DEL command; it requires a non-FAIL result, a cloud id, a
	 * version, a name and the user-created type.
	 */
	boolean processDelete2(CloudListData data) {

		LogMgr.debug("CloudMgrImpl", "processDelete(start):" + data.name);

		if (null == data.opret || data.opret.startsWith("FAIL")) {
			LogMgr.error("CloudMgrImpl", "processDelete(error):" + (null == data.opret ? "" : data.opret));
			return false;
		}

		if (0L == data.pid || 0 == data.ver || TextUtils.isEmpty(data.name) || data.type != ListType.LIST_USER_CREATE) {
			LogMgr.error("CloudMgrImpl", "processDelete(error):" + "这些必须条件，如果缺一个，说明服务器处理有问题");
			return false;
		}

		CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE1, data.pid);

		// Any result other than exactly "OK" means the server kept the list, so it is rebuilt
		// locally from the returned data through insertListFromResponse2.
		if (!data.opret.equals("OK")) {
			LogMgr.error("CloudMgrImpl", "processDelete(error):删除没有成功,重新构建一个列表插入 " + data.opret);
			insertListFromResponse2(data);
		}
		return true;
	}

	/**
	 * Handles entries the client sent no command for. For default and favorite lists, only the
	 * cloud id and version are copied; the method then checks pid and version, and neither later
	 * branch matches those types, so it reaches the final false.
	 */
	boolean processEmptyOperation2(CloudListData data) {
		LogMgr.debug("CloudMgrImpl", "processEmptyOperation(start):" + data.name);

		if (data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
			/* default or favorite */
			LogMgr.error("CloudMgrImpl", "processEmptyOperation(error):" + data.type.getTypeName());
			updateUniqueList(data);// 此处只更新。类型的即可
		}

		// Zero or negative pid or version is treated as bad data for every type.
		if (0L >= data.pid || 0 >= data.ver) {
			LogMgr.error("CloudMgrImpl", "processEmptyOperation(error): data error");
			return false;
		}

		// 只增加PC默认
		if (data.type == ListType.LIST_PC_DEFAULT) {
			// A missing PC default list is created; the server's songs are then appended to
			// whatever the list already holds, not swapped in.
			MusicListInner pl = (MusicListInner) Module.getSeldaTia().getUniqueList(data.type);
			if (null == pl) {
				LogMgr.debug("CloudMgrImpl", "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
				pl = (MusicListInner) Module.getSeldaTia().insertList(data.type, data.type.getTypeName());
			}
			pl.setCloudId(data.pid);
			pl.setVersion(data.ver);

			if (null != data.musics && !data.musics.isEmpty()) {
				pl.addMusicList(data.musics, false);
			}
			return true;
		}

		// 只增加用户列表歌单
		if (data.type == ListType.LIST_USER_CREATE) {
			insertListFromResponse2(data);
			return true;
		}

		LogMgr.error("CloudMgrImpl", "processEmptyOperation(error): error type " + data.type.getTypeName());
		return false;
	}

	/**
	 * Routes one parsed entry by the client operation echoed back: "ADD", "DEL", "CHECK" and
	 * "UPDATE" go to their handlers, and any other value, including an empty one, goes to
	 * processEmptyOperation2. Only the four syncable list types with a non-zero cloud id are
	 * routed.
	 */
	boolean processList2(CloudListData data) {

		if (data.type != ListType.LIST_DEFAULT && data.type != ListType.LIST_PC_DEFAULT && data.type != ListType.LIST_USER_CREATE && data.type != ListType.LIST_MY_FAVORITE) {
			return false;
		}

		if (0L == data.pid) {
			LogMgr.warn("CloudMgrImpl", "processList(error):cloudid = " + data.pid + ", name = " + StringUtils.nullToEmpty(data.name));
			return false;
		}

		if (data.cliop.equals("ADD")) {
			return processAdd2(data);
		} else if (data.cliop.equals("DEL")) {
			return processDelete2(data);
		} else if (data.cliop.equals("CHECK")) {
			return processCheck2(data);
		} else if (data.cliop.equals("UPDATE")) {
			return processUpdate2(data);
		} else {
			return processEmptyOperation2(data);
		}
	}

	/**
	 * Failure handling depends on which session failed. A failed merge query still merges and
	 * starts syncing, a failed sync counts toward the failure report and rolls the delete caches
	 * forward, and a failed registration is just dropped.
	 */
	@Override
	public void IHttpNotifyFailed(HttpSession httpSession, HttpResult httpResult) {

		LogMgr.info("CloudMgrImpl", "IHttpNotifyFailed(start):" + httpResult.code);

		// The query field is cleared before synchronize so that startSync's in-flight check does
		// not block the first sync.
		if (httpSession == querySession) {
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpQuery");
			mergeLists();// 查询失败，仍旧合并列表
			querySession = null;
			synchronize();
			restartTimer();
		}

		if (httpSession == syncSession) {
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpSync");
			if (++syncFailCount > 4) {
				// 云同步失败，上报服务日志
				LogReporter.reportCloudLog(CloudLog.LogType.Fail);
				ServiceLevelLogger.logServiceLevel(LogDef.LogType.CLOUD.name(), null, 1);

				syncFailCount = 0;
			}
			// The LIST_DELETE_CACHE2 lists are read before they are deleted, and each one is
			// recreated as a LIST_DELETE_CACHE1 entry with the same cloud id and version, so the
			// next buildSyncCommand sends a delete for it. LIST_DELETE_CACHE1 itself is not
			// cleared here, so its deletes are sent again.
			Collection<MusicList> deleteList = Module.getSeldaTia().getListsOfType(ListType.LIST_DELETE_CACHE2);
			Module.getSeldaTia().deleteListsByType(ListType.LIST_DELETE_CACHE2);
			if (null != deleteList) {
				ListType type = ListType.LIST_DELETE_CACHE1;
				for (MusicList l : deleteList) {
					// insertList is given only a type and name, so the new entry is fetched back
					// by name to copy the cloud id and version onto it.
					Module.getSeldaTia().insertList(type, l.getName());
					MusicListInner inner = (MusicListInner) Module.getSeldaTia().getList(l.getName());
					if (null == inner) {
						continue;
					}
					inner.setCloudId(((MusicListInner) l).getCloudId());
					inner.setVersion(((MusicListInner) l).getVersion());
				}
			}
			MessageManager.getInstance().syncNotify(observerId, new MessageManager.Caller<ICloudObserver>() {
				@Override
				public void call() {
					ob.ICloudObserver_end(false);
				}
			});

			syncSession = null;
		}

		// The registration reply is not retried; the merge flag set in addDevice stays true.
		if (httpSession == addDevSession) {
			addDevSession = null;
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpAddDev");
		}

	}

	@Override
	public void IHttpNotifyStart(HttpSession httpSession, int progress, HttpResult httpResult) {
	}

	@Override
	public void IHttpNotifyProgress(HttpSession httpSession, int progress, int download, byte[] body, int length) {
	}

	/**
	 * Every finished request is logged as a CGI call and reported as a cloud success before the
	 * session is matched.
	 */
	@Override
	public void IHttpNotifyFinish(HttpSession httpSession, HttpResult httpResult) {
		LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(start)");
		CgiRequestLog.Properties properties = new CgiRequestLog.Properties(CgiSubType.CLOUD);
		properties.setResult(httpResult);
		CgiRequestLog.send(properties);
		// 云同步查询 服务请求成功
		LogReporter.reportCloudLog(CloudLog.LogType.Success);

		// The query reply decides the merge, then the first sync and the timer start, exactly as
		// on query failure.
		if (httpSession == querySession) {
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpQuery");
			processQuery2(httpResult.dataToString());
			querySession = null;
			synchronize();
			restartTimer();
		} else if (httpSession == syncSession) {
			// A successful HTTP reply resets the failure streak even if the body later fails to
			// parse.
			syncFailCount = 0;
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpSync");
			final byte[] body = httpResult.data;

			final HttpSession session = httpSession;
			// Inflating and applying the response runs on the message thread. syncSession stays
			// set until processing ends, so startSync and getStatue see the sync as still running.
			MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
				@Override
				public void call() {
					// Logout and release set syncSession to null, so a reply that is still queued
					// after either of them is dropped and no end event is sent.
					if (session != syncSession) {
						return;
					}
					boolean success = false;
					if (null != body) {
						success = parseResponse(body);
					}

					// Cleared before observers hear the result, so a sync they start from the end
					// event passes startSync's in-flight check.
					syncSession = null;

					final boolean successCopy = success;
					MessageManager.getInstance().syncNotify(observerId, new MessageManager.Caller<ICloudObserver>() {
						@Override
						public void call() {
							ob.ICloudObserver_end(successCopy);
						}
					});
				}
			});
		} else if (httpSession == addDevSession) {
			LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpAddDev " + httpResult.dataToString());
			addDevSession = null;
		}
	}

	// 解析并处理同步结果，返回服务器结果是否为ok
	boolean parseResponse(byte[] response) {

		String line;
		Collection<CloudListData> lists = new ArrayList<CloudListData>();

		BufferedReader reader = null;
		try {
			// InflaterInputStream with its default Inflater expects the zlib wrapper, not raw
			// deflate or gzip.
			InflaterInputStream stream = new InflaterInputStream(new ByteArrayInputStream(response));
			reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		int type = 0;
		CloudListData data = null;

		boolean success = false;

		long startTime = System.currentTimeMillis();

		// The type variable switches from header mode (0) to block mode (1). The loop leaves
		// through the final break when the header is empty or a read ends without data, and it
		// returns to the top through continue READ after each complete block.
		READ: while (true) {
			if (0 == type) {
				// 读取头部内容
				List<String> list = new ArrayList<String>();
				try {
					while (true) {
						line = reader.readLine();
						LogMgr.info("CloudMgrImpl", "line: " + line);
						// readLine returns null at end of stream, which TextUtils.isEmpty treats
						// like a blank line, so end of input ends the header too.
						if (TextUtils.isEmpty(line)) {
							break;
						}
						list.add(line);
					}
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {
				}

				if (!list.isEmpty()) {
					KeyValue keyValue = new KeyValue(list);

					if (keyValue.containsKey("result")) {
						success = keyValue.get("result").equals("ok");
					}

					if (keyValue.containsKey("waittime")) {
						try {
							int wt = Integer.valueOf(keyValue.get("waittime"));
							// The wait time in seconds becomes a count of five-minute syncs to
							// skip, using integer division. For example, 900 s gives 900000 /
							// 300000 = 3 skipped syncs, and 200 s gives 0.
							serverBusyCount = wt * 1000 / (1000 * 60 * 5);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// A failed result with reason USER_INVALID logs the user out on the message
					// thread. Parsing goes on, but success stays false, so no results are applied.
					if (!"ok".equals(keyValue.get("result")) && "USER_INVALID".equals(keyValue.get("reason"))) {
						LogMgr.info("CloudMgrImpl", "USER_INVALID cickLogout");
						MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
							@Override
							public void call() {
								UserInfoMgr.getInstance().logout();
							}
						});
					}

					type = 1;// 头部解析完成
					continue;
				}
			} else {
				// A fresh CloudListData collects one block; index counts its lines so an empty
				// block can be told apart from a finished one.
				data = new CloudListData();
				int index = 0;
				try {
					while (true) {
						line = reader.readLine();
						KwLog.debug("ICloudMgr", "processResponse line " + line);
						if (TextUtils.isEmpty(line)) {
							// A blank line or end of stream after at least one line stores the
							// block and starts the next one; a blank line with no lines before it
							// ends parsing. A last block without a trailing blank line is still
							// kept, because readLine's null ends it.
							if (0 < index) {
								lists.add(data);
								continue READ;
							}
							break;
						}
						++index;
						data.parseLine(line);
					}
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {
				}
			}
			// Reached after an empty header, after an empty block, or after an IOException or
			// OutOfMemoryError. Those errors are swallowed, so whatever blocks were already stored
			// are still applied.
			break;
		}
		try {
			reader.close();
		} catch (IOException e) {}

		LogMgr.debug("CloudMgrImpl", "parse music time " + (System.currentTimeMillis() - startTime));

		// Results are applied in three passes. The first takes entries whose server result or
		// client operation contains "DEL", the second takes other entries that have a client
		// operation, and the last takes entries with no client operation.
		if (success) {
			processingResponse = true;// 开始处理同步结果

			startTime = System.currentTimeMillis();

			// 先执行删除
			for (CloudListData d : lists) {
				if (!d.opret.contains("DEL") && !d.cliop.contains("DEL")) {
					continue;
				}
				processList2(d);
			}

			// 再执行其他操作
			for (CloudListData d : lists) {
				if (d.opret.contains("DEL") || d.cliop.contains("DEL") || TextUtils.isEmpty(d.cliop)) {
					continue;
				}
				processList2(d);
			}

			// 最后处理没有操作的歌单
			for (CloudListData d : lists) {
				if (TextUtils.isEmpty(d.cliop)) {
					processList2(d);
				}
			}

			LogMgr.info("CloudMgrImpl", "processResponse time " + (System.currentTimeMillis() - startTime));

			// 同步成功，删除待删除的缓存列表
			Module.getSeldaTia().deleteListsByType(ListType.LIST_DELETE_CACHE1);
			// After the passes, the deletes that were sent (LIST_DELETE_CACHE1) are dropped, and
			// LIST_DELETE_CACHE2 entries are carried into LIST_DELETE_CACHE1 with their cloud id
			// and version for the next command.
			Collection<MusicList> deleteList = Module.getSeldaTia().getListsOfType(ListType.LIST_DELETE_CACHE2);
			Module.getSeldaTia().deleteListsByType(ListType.LIST_DELETE_CACHE2);
			if (null != deleteList) {
				ListType cacheType = ListType.LIST_DELETE_CACHE1;
				for (MusicList l : deleteList) {
					Module.getSeldaTia().insertList(cacheType, l.getName());
					MusicListInner inner = (MusicListInner) Module.getSeldaTia().getList(l.getName());
					if (null == inner) {
						continue;
					}
					inner.setCloudId(((MusicListInner) l).getCloudId());
					inner.setVersion(((MusicListInner) l).getVersion());
				}
			}

			LogMgr.info("CloudMgrImpl", "processResponse all time " + (System.currentTimeMillis() - startTime));

			processingResponse = false;// 同步结果处理完毕
		}

		return success;
	}

	/**
	 * Copies the cloud id and version onto the single list of the entry's type when it exists; the
	 * result is always true.
	 */
	boolean updateUniqueList(CloudListData data) {
		MusicListInner list = (MusicListInner) Module.getSeldaTia().getUniqueList(data.type);
		if (list != null) {
			list.setCloudId(data.pid);
			list.setVersion(data.ver);
		}

		return true;
	}

	/**
	 * Applies the server's answer to an UPDATE command. "FAIL_SONG_OVERFLOW" gets special
	 * handling, any other FAIL returns false, and a success syncs version, flag, picture and name.
	 * The songs are replaced only for "OK_MERGEED".
	 */
	boolean processUpdate2(CloudListData data) {

		LogMgr.debug("CloudMgrImpl", "processUpdate(start):" + data.name);

		if (null == data.opret || data.opret.startsWith("FAIL")) {
			if (data.opret.equals("FAIL_SONG_OVERFLOW")) {
				LogMgr.debug("CloudMgrImpl", "processUpdate(mid):FAIL_SONG_OVERFLOW " + data.name);
				// 歌曲数量超限，恢复歌单状态
				MusicListInner pl = CloudHelp.findListByPid(data.type, data.pid);
				// The server refused the update because of too many songs. Resetting the flag to 0
				// stops the list from being resent as an update until it is edited again.
				if (null != pl) {
					pl.setSyncFlag(0);
					return true;
				}

				// A list deleted during the request is looked up in both delete caches and given
				// the server's version and id, so its delete refers to the current server copy.
				pl = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE1, data.pid);
				if (null == pl) {
					pl = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE2, data.pid);
				}

				if (null == pl) {
					LogMgr.error("CloudMgrImpl", "processUpdate(error):严重错误");
					return false;
				}
				pl.setVersion(data.ver);
				pl.setCloudId(data.pid);
				LogMgr.debug("CloudMgrImpl", "processUpdate(mid):同步的过程中可能被删除了");
				return true;
			}

			LogMgr.warn("CloudMgrImpl", "processUpdate(error):" + data.opret);
			return false;
		}

		MusicListInner dstPl = null;

		if (data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_PC_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
			dstPl = (MusicListInner) Module.getSeldaTia().getUniqueList(data.type);

			if (dstPl == null && data.type == ListType.LIST_PC_DEFAULT) {
				LogMgr.error("CloudMgrImpl", "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
				dstPl = (MusicListInner) Module.getSeldaTia().insertList(data.type, data.type.getTypeName());
			}

			// For unique lists, only a flag above 1 (edited after sending) defers the reply; false
			// is returned and the flag stays, so the next sync resends the update.
			if (dstPl != null && dstPl.getSyncFlag() > 1) {
				LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
				return false;
			}
		} else if (data.type == ListType.LIST_USER_CREATE) {
			// 先尝试通过id来查找，再通过临时id查找
			dstPl = CloudHelp.findListByPid(data.type, data.pid);
			// A list registered by an earlier ADD may still be known only by its temporary id, so
			// the cloud id is tried first and the temporary id second.
			if (dstPl == null) {
				dstPl = CloudHelp.findListByTmpId(data.type, data.tmpId);
			}

			if (dstPl != null) {
				if (dstPl.getSyncFlag() > 1) {
					LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
					return false;
				}
			} else {
				// 在删除的缓存列表中查找
				MusicListInner pl = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE2, data.pid);
				// The list was deleted while the update was in flight; only its version is
				// refreshed, and the pending delete goes out in a later sync.
				if (null != pl) {
					LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
					pl.setVersion(data.ver);
					return true;
				}
				LogMgr.error("CloudMgrImpl", "processUpdate(error): list nonexistend");
			}
		} else {
			LogMgr.error("CloudMgrImpl", "processUpdate(error): error type " + data.type.getTypeName());
		}

		// The flag goes back to 0 only here, once the server has accepted the update.
		if (dstPl != null) {
			dstPl.setVersion(data.ver);
			dstPl.setSyncFlag(0);// 恢复移动端状态
			dstPl.setPicture(data.pic);
			if (data.type == ListType.LIST_USER_CREATE) {
				if (!dstPl.getName().equals(data.name)) {
					setListName2(dstPl, data.name);
				}
			}

			// 刷新歌单内容
			if (data.opret.equals("OK_MERGEED")) {
				// Only "OK_MERGEED" carries a merged song list to copy in; other success codes
				// keep the local songs.
				replaceMusic2(data.musics, dstPl);
			}
		} else {
			LogMgr.error("CloudMgrImpl", "processUpdate(error):不应该找不到对应的列表 " + data.name);
			// A user-created list found nowhere is recreated from the reply; for a unique type
			// that does not exist locally, insertListFromResponse2 adds nothing because it always
			// builds a user-created list.
			insertListFromResponse2(data);
		}

		return true;
	}

	/**
	 * 
	 * @param outerList
	 *            from outer data
	 * @param pl
	 *            be replaced
	 */
	void replaceMusic2(List<Music> outerList, final MusicListInner pl) {

		// Makes pl follow the server's order position by position. Differing songs are swapped in
		// place, missing songs are appended, and extra songs at the end are removed. Local-file
		// songs are never replaced or removed. For example, local [A, L(local file), B, C] and
		// server [A, X] give [A, L, X], with deleteList [B, C] and insertList [X].
		List<Music> deleteList = new ArrayList<Music>();
		final List<Music> insertList = new ArrayList<Music>();

		// index walks the local list and can move ahead of i, because local files that differ are
		// stepped over rather than overwritten.
		int index = 0;
		for (int i = 0; i < outerList.size(); ++i) {
			Music om = outerList.get(i);

			// The while loop runs once per server song and repeats only to skip local files; a
			// null server song is ignored.
			while (om != null) {
				if (index < pl.size()) {
					Music lm = pl.get(index);
					if (!lm.isSameMusic(om)) {
						// 本地歌曲不替换，比较下一首
						if (lm.isLocalFile()) {
							LogMgr.debug("CloudMgrImpl", "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + index);
							index++;
							continue;
						}

						// A song counts as replaced only when setMusicAt returns the old entry.
						if (pl.setMusicAt(index, om) != null) {
							deleteList.add(lm);
							insertList.add(om);
						}
					}
				} else {
					pl.addMusic(om, false);
					insertList.add(om);
				}
				index++;
				break;
			}
		}

		// Local songs past the last matched position are removed from the end backwards. Each one
		// is inserted at the same offset in deleteList, so they end up in ascending order after
		// the replaced songs.
		if (index < pl.size()) {
			int offset = deleteList.size();

			int end = pl.size() - 1;
			for (int i = end; i >= index && i >= 0; --i) {
				Music m = pl.get(i);
				if (!m.isLocalFile()) {
					pl.removeMusicAt(i);
					deleteList.add(offset, m);
				}
			}
		}

		LogMgr.debug("CloudMgrImpl", "replaceMusic(ok):delete " + deleteList.size() + ", insert ");

		// List observers get the list name with the removed and added songs in one update event.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
			@Override
			public void call() {
				ob.IListObserver_updateMusic(pl.getName(), deleteList, insertList);
			}
		});
	}

	/* chang name , make sure list exist. */
	void setListName2(final MusicListInner pl, final String name) {
		// Renames pl toward the requested name, first sanitized by SeldaTiaImpl.sanitizeName, and
		// resolves clashes with other lists.
		if (null == pl || TextUtils.isEmpty(name)) {
			return;
		}

		String suggestName = SeldaTiaImpl.sanitizeName(name);
		int index = 1;
		MusicListInner sameNamePl;

		SET_LIST_NAME_START: while (true) {
			sameNamePl = (MusicListInner) Module.getSeldaTia().getList(suggestName);
			// The search stops at the first free name or after the suffix counter reaches 20; in
			// the second case changeListName may fail and only a warning is logged.
			if (null == sameNamePl || index >= 20) {
				break SET_LIST_NAME_START;
			}

			// 同名的本地歌单尚未上传到服务器，则修改它的名字
			if (pl.getCloudId() > 0 && sameNamePl.getCloudId() == 0) {
				// When pl is on the server and the list holding the name is not, the other list
				// gives way: "Pop" becomes "Pop[1]", or "Pop[1][1]" if that is taken too, and pl
				// keeps "Pop".
				String newName = sameNamePl.getName() + "[1]";
				while (Module.getSeldaTia().getList(newName) != null) {
					newName += "[1]";
				}
				Module.getSeldaTia().changeListName(sameNamePl.getName(), newName);
				break SET_LIST_NAME_START;
			}

			// Otherwise pl takes the next suffix, built from the original name each time:
			// "Pop[1]", then "Pop[2]", and so on.
			suggestName = name + '[' + index + ']';
			suggestName = SeldaTiaImpl.sanitizeName(suggestName);

			++index;
		}

		if (Module.getSeldaTia().changeListName(pl.getName(), suggestName)) {
			pl.setListName(suggestName);
			// A name other than the server's is a local change, so the flag is bumped and the name
			// goes back to the server in the next update.
			if (!suggestName.equals(name)) {
				pl.setSyncFlag(pl.getSyncFlag() + 1);
			}
		} else {
			LogMgr.warn("CloudMgrImpl", "setListName(error):" + pl.getName() + "," + name);
			return;
		}
	}

	/**
	 * Records a local edit by increasing the list's sync flag; the list module is expected to call
	 * this when a list changes.
	 */
	public void markModified(MusicListInner list) {
		// Edits made while a reply is being applied do not bump the flag; the list is compared
		// again on the next sync.
		if (null != syncSession && processingResponse) {
			return;// 下次同步再修改
		}
		list.setSyncFlag(list.getSyncFlag() + 1);
	}

	public boolean startSync() {

		// Each check returns false without side effects, except that the server-busy countdown
		// decrements and buildSyncCommand changes list flags.
		LogMgr.debug("CloudMgrImpl", "synchronize(start)");

		// 正在同步或者正在询问列表合并情况，不能发起新的同步请求
		if (null != syncSession || null != querySession) {
			LogMgr.debug("CloudMgrImpl", "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
			return false;
		}

		// 非登陆状态下不能云同步。
		if (UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
			LogMgr.warn("CloudMgrImpl", "synchronize(error):非登陆状态下不能同步");
			return false;
		}
		
		if (UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
			//离线登录状态不会进行服务器同步
			return false;
		}

		// 列表正在加载，不能同步
		if (!Module.getSeldaTia().isReady()) {
			LogMgr.warn("CloudMgrImpl", "synchronize(error):列表正在加载，不能同步。");
			return false;
		}

		// Each blocked attempt uses up one of the skips set from the server's wait time, so with a
		// count of 3 the fourth timer tick syncs again.
		if (serverBusyCount > 0) {
			serverBusyCount--;
			LogMgr.warn("CloudMgrImpl", "synchronize(error):服务器忙。");
			return false;
		}

		// Building the command marks new and modified lists as sent (flag 1) before the request is
		// made.
		String command = buildSyncCommand();
		if (TextUtils.isEmpty(command)) {
			LogMgr.warn("CloudMgrImpl", "synchronize(error):command empty");
			return false;
		}

		int userId = UserInfoMgr.getInstance().getUid();
		String sessionId = UserInfoMgr.getInstance().getUserInfo().getSessionId();

		String query = UrlManagerUtils.getCloudSyncUrl(serverUrl, userId, sessionId);
		// syncSession is set before posting and reset to null on any early failure, so the
		// in-flight check stays accurate.
		syncSession = new HttpSession();
		syncSession.setTimeout(10000);
		byte[] body = null;
		try {
			body = command.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			syncSession = null;
			return false;
		}

		if (!syncSession.postAsync(query, this, body)) {
			LogMgr.warn("CloudMgrImpl", "synchronize(error):httpSync.asyncPost error");
			syncSession = null;
			return false;
		}
		// Observers hear the start event only after the post has been accepted.
		LogMgr.debug("CloudMgrImpl", "synchronize(ok)");

		// 开始云同步
		MessageManager.getInstance().syncNotify(observerId, new MessageManager.Caller<ICloudObserver>() {
			@Override
			public void call() {
				ob.ICloudObserver_start();
			}
		});

		return true;
	}

	/**
	 * The state comes from syncSession and processingResponse: idle with no sync session, request
	 * while waiting for the reply, and processing while parseResponse applies it.
	 */
	@Override
	public CloudStatus getCloudStatus() {
		if (null != syncSession) {
			if (processingResponse) {
				return CloudStatus.CLOUD_PROCESS_RESPONSE;
			}
			return CloudStatus.CLOUD_REQUEST;
		}
		return CloudStatus.CLOUD_IDLE;
	}

	@Override
	public boolean synchronize() {
		// Public builds never run this sync from any caller, whether the timer, the list observer
		// or the HTTP callbacks; other builds go through startSync's checks.
		if (KwBuildConfig.isPublicBuild()) {
			KwLog.debug("CloudMgrImpl", "synchronize 使用新版同步，旧版不使用了");
			return false;
		} else {
			return startSync();
		}
	}

	/**
	 * 是否开启了云功能
	 */
	public boolean isCloudEnabled() {
		// The method always returns true, so buildSyncCommand never takes its early empty return.
		return true;
	}

	/**
	 * 构建同步命令：默认、PC默认、我喜欢、自建歌单以及待删除的歌单
	 */
	public String buildSyncCommand() {
		// The command covers the default list, the PC default list when present, and the favorite
		// list, then each user-created list, then each queued delete; the text of each command
		// comes from CloudHelp.
		if (!isCloudEnabled())
			return "";
		StringBuilder builder = new StringBuilder();

		// The unique lists use the update-or-check choice in appendUniqueList and are never sent
		// as adds.
		appendUniqueList(ListType.LIST_DEFAULT, builder);
		if (Module.getSeldaTia().getUniqueList(ListType.LIST_PC_DEFAULT) != null) {
			appendUniqueList(ListType.LIST_PC_DEFAULT, builder);
		}
		appendUniqueList(ListType.LIST_MY_FAVORITE, builder);

		Collection<MusicListInner> lists = (Collection<MusicListInner>) (Collection) Module.getSeldaTia().getAllList();
		for (MusicListInner l : lists) {
			if (l.getType() != ListType.LIST_USER_CREATE) {
				continue;
			}

			// A list without a cloud id is sent as an add at most three times per list object.
			// After its third attempt it is left out of the command until an add reply gives it a
			// cloud id.
			if (l.getCloudId() == 0) {
				if (l.registerTryCount < 3) {
					l.registerTryCount++;// 最多尝试提交3次
					CloudHelp.appendAddCommand(builder, l);
					l.setSyncFlag(1);
				}
			} else if (l.getSyncFlag() > 0) {
				CloudHelp.appendUpdateCommand(builder, l);
				l.setSyncFlag(1);// chang mod status
			} else {
				CloudHelp.appendCheckCommand(builder, l);
			}
		}

		// Lists in LIST_DELETE_CACHE1 are sent as deletes on every sync until a successful reply
		// clears that cache in parseResponse.
		Collection<MusicList> deletedLists = Module.getSeldaTia().getListsOfType(ListType.LIST_DELETE_CACHE1);
		if (null != deletedLists) {
			for (MusicList l : deletedLists) {
				CloudHelp.appendDeleteCommand(builder, (MusicListInner) l);
			}
		}

		return builder.toString();
	}

	@Override
	public void start() {
		// Constructing the list observer can start a merge check or sync at once when the list
		// module is already ready.
		LogMgr.debug("CloudMgrImpl", "init(start)");
		listObserver = new ListenListObserver();
		userObserver = new ListenUserObserver();
		// 获取config中的服务器
		String server = ConfMgr.getStringValue("list", "cloudserver", "");
		if (!TextUtils.isEmpty(server)) {
			serverUrl = server;
		}
		LogMgr.debug("CloudMgrImpl", "init(ok):" + serverUrl);
	}

	@Override
	public void release() {
		// Detaches both observers and cancels every session and the timer. Each field is nulled,
		// so a second call finds nothing left to stop.
		if (null != listObserver) {
			listObserver.detachObserver();
			listObserver = null;
		}

		if (null != userObserver) {
			userObserver.detachObserver();
			userObserver = null;
		}

		if (null != querySession) {
			querySession.cancel();
			querySession = null;
		}

		if (null != syncSession) {
			syncSession.cancel();
			syncSession = null;
		}

		if (null != addDevSession) {
			addDevSession.cancel();
			addDevSession = null;
		}

		if (null != timer) {
			timer.stop();
			timer = null;
		}

		processingResponse = false;
		serverBusyCount = 0;

		LogMgr.debug("CloudMgrImpl", "release(ok):" + serverUrl);
	}

	@Override
	public void onTimer(KwTimer timer) {
		// Ticks from a replaced or stopped timer are ignored; only the current timer triggers a
		// sync.
		if (timer == this.timer) {
			synchronize();
		}
	}

	/**
	 * Returns the single eagerly created instance; start() must be called before it listens for
	 * list and login events.
	 */
	public static CloudMgrImpl getInstance() {
		return instance;
	}

}
