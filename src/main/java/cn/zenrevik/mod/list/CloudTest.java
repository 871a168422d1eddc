/*
 * Drives a fixed sequence of playlist cloud-sync tests, one step per successful sync round. The
 * singleton registers itself as cloud observer: when a sync starts, the current case's syncStart
 * runs mid-sync; when a sync ends successfully, the current case's TestCheckout asserts the synced
 * result, then the next case in declaration order becomes current and its Test makes new local
 * changes for the following sync. Each case relies on the lists left by the earlier ones, all
 * named with the "CloudT" prefix.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICloudObserver;

public class CloudTest implements ICloudObserver
{
    static String TAG="CloudT";
	/**
	 * Eagerly created, so the first use of the class also attaches the observer in the
	 * constructor.
	 */
	static CloudTest instance = new CloudTest();
	
	private CloudTest()
	{
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CLOUD, this);
	}
	public static CloudTest getInstance()
	{
		return instance;
	}
	
	/**
	 * Declaration order is execution order, because next walks ordinals; moving a constant breaks
	 * the list state later cases expect.
	 */
	public enum TestCase
	{
		InitData
		{
			public void Test()
			{
				// Asserts the per-user merge flag is already set, then removes every user-created
				// list whose name contains "CloudT", so a rerun starts clean.
				TestTool.caseAssert(ConfMgr.getBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserName() + "merger", false));
				for(String name : ModMgr.getSeldaTia().getListName(ListType.LIST_USER_CREATE))
				{
					if(name.contains(TAG))
					{
						ModMgr.getSeldaTia().deleteList(name);
					}
				}
			}
			public void TestCheckout() {}
			@Override
			public void syncStart()
			{
				
			}
		},
		/// 插入歌单
		InsertList
		{
			public void Test() 
			{
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "1");
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "2");
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "3");
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "NoSyncDelete");
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "SyncDelete");
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "SyncRename");
				// Puts rids 1, 2 and 3 into each of CloudT1, CloudT2 and CloudT3, so every list
				// holds three songs.
				int index = 1;
				for(int i = 1; i <= 3; ++i)
				{
					Music music = new Music();
					music.rid = index;
					music.name = String.valueOf(index);
					ModMgr.getSeldaTia().insertMusic(TAG + "1", music);
					ModMgr.getSeldaTia().insertMusic(TAG + "2", music);
					ModMgr.getSeldaTia().insertMusic(TAG + "3", music);
					++index;
				}
			}
			public void TestCheckout() 
			{
				for(int i = 1; i <= 3; ++i)
				{
					MusicListInner list = (MusicListInner)ModMgr.getSeldaTia().getList(TAG + i);
					// After one sync, each inserted list must have a cloud id, a version above
					// zero and its three songs.
					TestTool.caseAssert(list.getCloudID() > 0);
					TestTool.caseAssert(list.getVersion() > 0);
					TestTool.caseAssert(list.size() == 3);
				}
			}
			public void syncStart()
			{
			}
		},
		/// 删除歌单
		DeleteList
		{
			public void Test()
			{
				ModMgr.getSeldaTia().deleteList(TAG + "3");
				ModMgr.getSeldaTia().deleteList(TAG + "2");
			}
			public void TestCheckout()
			{
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "3") == null);
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "2") == null);
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "1") != null);
			}
			@Override
			public void syncStart() {
				
			}
		},
		/// 改名
		Rename
		{
			public void Test()
			{
				// CloudT1 becomes plain "CloudT", the list every later case works on.
				ModMgr.getSeldaTia().changeListName(TAG + "1", TAG);
			}
			public void TestCheckout()
			{
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "1") == null);
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG) != null);
			}
			@Override
			public void syncStart() {
				
			}
		},
		/// 插入歌曲
		InsertMusic
		{
			public void Test()
			{
				for(int i = 1; i <= 10; ++i)
				{
					Music music = new Music();
					music.rid = i;
					music.name = String.valueOf(i);
					ModMgr.getSeldaTia().insertMusic(TAG, music);
				}
			}
			public void TestCheckout()
			{
				// The list already held rids 1 to 3, so this check only passes if re-adding rids 1
				// to 10 leaves exactly ten songs.
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG).size() == 10);
			}
			@Override
			public void syncStart() {
				
			}
		},
		/// 删除歌曲
		DeleteMusic
		{
			public void Test()
			{
				// The second argument acts as a position. With rids 1..10 at positions 0..9,
				// removing position 4 drops rid 5, then position 2 drops rid 3, leaving 8;
				// reversing the order would remove different songs.
				ModMgr.getSeldaTia().deleteMusic(TAG, 4);
				ModMgr.getSeldaTia().deleteMusic(TAG, 2);
			}
			public void TestCheckout()
			{
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG).size() == 8);
				MusicListInner ml = (MusicListInner)ModMgr.getSeldaTia().getList(TAG);
				TestTool.caseAssert(ml.findRid(3l) == -1);
				TestTool.caseAssert(ml.findRid(5l) == -1);
				TestTool.caseAssert(ml.findRid(1l) != -1);
				TestTool.caseAssert(ml.findRid(2l) != -1);
				TestTool.caseAssert(ml.findRid(8l) != -1);
			}
			@Override
			public void syncStart() {
				
			}
		},
		/// 同步修改
		SyncModify
		{
			// Kept in the constant between syncStart and TestCheckout of the same round.
			int ver;
			public void Test() 
			{
				ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, TAG + "nocloudid");
				ModMgr.getSeldaTia().deleteList(TAG + "NoSyncDelete");
			}
			public void syncStart()
			{
				// Runs during a sync: records the version, adds a song, renames a list and deletes
				// two lists, asserting how each deletion is cached while the sync is in progress.
				MusicListInner list = (MusicListInner)ModMgr.getSeldaTia().getList(TAG);
				ver = list.getVersion();
				/// 同步修改歌单
				Music music = new Music();
				music.rid = 1000;
				music.name = "1000";
				ModMgr.getSeldaTia().insertMusic(list.getName(), music);
				/// 同步改名
				ModMgr.getSeldaTia().changeListName(TAG + "SyncRename", TAG + "SyncNewName");
				/// 新建
				ModMgr.getSeldaTia().deleteList(TAG + "nocloudid");
				// A list created after the last sync has no cloud copy, so deleting it leaves no
				// "_fordelete" entry.
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "nocloudid_fordelete") == null);
				/// 非同步歌单的删除
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "NoSyncDelete_fordelete").getType() == ListType.LIST_DELETE_CACHE1);
				/// 同步歌单的删除
				ModMgr.getSeldaTia().deleteList(TAG + "SyncDelete");
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "SyncDelete_fordelete").getType() == ListType.LIST_DELETE_CACHE2);
			}
			public void TestCheckout()
			{
				MusicListInner list = (MusicListInner)ModMgr.getSeldaTia().getList(TAG);
				// The song added mid-sync must not change the version this sync produced, and both
				// changed lists must keep a non-negative sync flag.
				TestTool.caseAssert(ver == list.getVersion());
				TestTool.caseAssert(list.getSyncFlag() >= 0);
				TestTool.caseAssert(((MusicListInner)ModMgr.getSeldaTia().getList(TAG + "SyncNewName")).getSyncFlag() >= 0);
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "NoSyncDelete_fordelete") == null);
				// The list deleted mid-sync moves from the second delete cache to the first after
				// this round, and is expected gone in SyncModifyResult.
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "SyncDelete_fordelete").getType() == ListType.LIST_DELETE_CACHE1);
			}
		},
		SyncModifyResult
		{
			public void Test() {}
			public void TestCheckout()
			{
				TestTool.caseAssert(((MusicListInner)ModMgr.getSeldaTia().getList(TAG)).getSyncFlag() == 0);
				TestTool.caseAssert(((MusicListInner)ModMgr.getSeldaTia().getList(TAG+"SyncNewName")).getSyncFlag() == 0);
				TestTool.caseAssert(ModMgr.getSeldaTia().getList(TAG + "SyncDelete_fordelete") == null);
			}
			@Override
			public void syncStart() {
				
			}
		};
		
		/// 测试内容
		public abstract void Test();
		/// 二次断言
		public abstract void TestCheckout();		
		
		/// 动态更新开始
		public abstract void syncStart();
		
		/**
		 * Returns InitData for null, otherwise the constant with the next ordinal, e.g. Rename
		 * gives InsertMusic. After SyncModifyResult it returns null, which ends the sequence.
		 */
		public static TestCase next(TestCase tc)
		{
			if(tc == null)
				return InitData;
			int i = tc.ordinal() + 1;
			for(TestCase it : TestCase.values())
			{
				if(it.ordinal() == i)
					return it;
			}
			return null;
		}
	}
    /**
     * Null before the first successful sync and again once the last case has been checked.
     */
    private TestCase currentCase = null;
	/// 云同步
	public void ICloudObserver_end(boolean bSuccess)
	{
		// A failed sync changes nothing, so the same case is checked on the next successful round.
		if(bSuccess)
		{
			/// 测试动作动作放在同步模块以外
			MessageManager.getInstance().asyncRun(new MessageManager.Runner()
			{
				@Override
				public void call()
				{
					if(currentCase != null)
						currentCase.TestCheckout();
					currentCase = TestCase.next(currentCase);
					if(currentCase != null)
						currentCase.Test();
				}
			});
		}
	}
	
	public void ICloudObserver_start()
	{
		// Does nothing before the first case starts or after the sequence ends.
		if(currentCase != null)
			currentCase.syncStart();
	}
}
