/*
 * Exercises the playlist manager reached through ModMgr.getSeldaTia(). The eagerly created
 * singleton registers itself as a list observer, and once IListObserver_initComplete fires it runs
 * the state, lookup and song-operation checks at once and again from a timer. Each check calls
 * manager operations and asserts on the results through TestTool. The lookup check deletes every
 * list whose name contains listName, and the song check recreates that list and deletes it at the
 * end, so each pass starts from the same state.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

//功能测试：歌单管理器的所有功能是否正常
public class SeldaTiaTest implements IListObserver 
{
	/**
	 * Built at class initialisation, so registration with MessageManager happens as soon as the
	 * class is loaded.
	 */
	private static SeldaTiaTest instance = new SeldaTiaTest();
	private String listName = "SeldaTiaT";
	SeldaTiaTest()
	{
		MessageManager.getInstance().attachObserver(MessageID.OBSERVER_LIST, this);
	}
	final void testInitState()
	{
		// The manager must be ready and not busy before the other checks run.
		TestTool.assertTrue(ModMgr.getSeldaTia().isReady());
		TestTool.assertTrue(!ModMgr.getSeldaTia().isBusy());	
	}
	final void testListLookup()
	{
		TestTool.assertTrue(!ModMgr.getSeldaTia().isListExist("|*32@@"));//列表不存在
		TestTool.assertTrue(ModMgr.getSeldaTia().isListExist("li()st_1"));//列表存在，可以是默认列表，也可以是用户自定义列表			
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_DEFAULT, "sdsdfsd") == null);//默认列表，只向用户提供内部歌单(不能有多个默认列表)
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_ERROR_TYPE, "sdsdfsd") == null);
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, "") == null);//空串不符合规范		
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, "") == null);				
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, "*/*") == null);//含有非法字符			
		// Deletes any listName list left by an earlier run so the insert below succeeds.
		ModMgr.getSeldaTia().deleteList(listName);
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, listName) != null);		
		TestTool.assertTrue(ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, listName) == null);//列表已经存在
		MusicList list = ModMgr.getSeldaTia().getList(ListType.LIST_USER_CREATE, listName);
		TestTool.assertTrue(list != null);
		// Removes every user list whose name contains listName, so testSongOperations can insert
		// it again.
		for (String name : ModMgr.getSeldaTia().getListNames(ListType.LIST_USER_CREATE))
		{
			if (name.contains(listName))
			{
				ModMgr.getSeldaTia().deleteList(name);
				TestTool.assertTrue(list != null);				
			}
		}
		// Every unique list type must already have its list.
		for (ListType type : ListType.uniqueTypes)
		{
			TestTool.assertTrue(ModMgr.getSeldaTia().getUniqueList(type) != null);			
		}
		for (ListType type : ListType.allTypes)
        {
            if (ListType.defaultTypes.contains(type))
            {
                TestTool.assertTrue(ModMgr.getSeldaTia().getUniqueList(ListType.LIST_DEFAULT) != null);
            }
        }
		
	}
	final void testSongOperations()
	{
		String name = listName;
		
		// Succeeds only because testListLookup removed this list; the assertions below read this
		// returned object after manager calls, so they expect it to reflect each change.
		MusicList list = ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE, name);		
		TestTool.assertTrue(list != null);
		Music music = new Music();
		ModMgr.getSeldaTia().insertMusic(name, music);//无效歌曲
		// A fresh Music with no rid set is expected to be rejected, leaving size 0.
		TestTool.assertTrue(list.size() == 0);
		music = new Music();
		music.rid = 1;		
		ModMgr.getSeldaTia().insertMusic(name, music);
		ModMgr.getSeldaTia().insertMusic(name, music);				
		// The list holds its own copy: indexOfMusic finds no equal entry, while indexOfSameMusic
		// matches by song.
		TestTool.assertTrue(list.indexOfMusic(music) == -1);//歌曲不存在
		TestTool.assertTrue(list.indexOfSameMusic(music) == 0);//歌曲存在		
		TestTool.assertTrue(list.size()==1);
		TestTool.assertTrue(!list.get(0).equals(music));
		TestTool.assertTrue(list.get(0).isSameMusic(music));
		
		Music music2 = new Music();
		music2.rid = 2;		
		ModMgr.getSeldaTia().insertMusic(name, music2);				
		TestTool.assertTrue(list.size()==2);
		TestTool.assertTrue(!list.get(1).equals(music2));
		TestTool.assertTrue(list.get(1).isSameMusic(music2));

		Music music3 = new Music();
		music3.rid = 1;		
		// Re-inserting rid 1 is expected to keep size 2 but place it after rid 2, giving the order
		// 2, 1, which is why index 1 is checked.
		ModMgr.getSeldaTia().insertMusic(name, music3);				
		TestTool.assertTrue(list.size()==2);
		TestTool.assertTrue(!list.get(1).equals(music3));
		TestTool.assertTrue(list.get(1).isSameMusic(music3));		
		
		TestTool.assertTrue(list.indexOfMusic(music3) == -1);//歌曲不存在
		TestTool.assertTrue(list.indexOfSameMusic(music3) == 1);//歌曲存在,返回的是索引号		
		
        Music music4 = new Music();
        music4.rid = 3;
		List songs = new ArrayList();
        songs.add(music4);
        songs.add(music);
		songs.add(music2);
		// After both batch inserts the order is expected to be rid 3, 1, 2, with no duplicates.
		ModMgr.getSeldaTia().insertMusics(name, songs);//重复添加
		ModMgr.getSeldaTia().insertMusics(name, songs);
		TestTool.assertTrue(list.size()==3);
        TestTool.assertTrue(list.indexOfMusic(music4) == -1);//歌曲不存在
        TestTool.assertTrue(list.indexOfSameMusic(music4) == 0);//歌曲存在
        TestTool.assertTrue(list.indexOfSameMusic(music) == 1);//歌曲存在
        TestTool.assertTrue(list.indexOfSameMusic(music2) == 2);//歌曲存在
		// songs holds the caller's objects, not the stored copies, and the test expects this call
		// to leave all three entries.
		ModMgr.getSeldaTia().deleteMusicList(name, songs);
		TestTool.assertTrue(list.size()==3);
		ModMgr.getSeldaTia().deleteMusicAt(name, 1);//删除第二首歌
		TestTool.assertTrue(list.size()==2);
		ModMgr.getSeldaTia().clearList(name);
		TestTool.assertTrue(list.size()==0);//清空列表后歌曲数目为0
		ModMgr.getSeldaTia().insertMusics(name, songs);//插入多个		
		// Expected to remove indices 0 and 1 of the order 3, 1, 2, leaving rid 2, so the end index
		// 2 is not removed.
		ModMgr.getSeldaTia().deleteMusicRange(name, 0, 2);//删除前两首歌
		TestTool.assertTrue(list.size()==1);
		TestTool.assertTrue(list.get(0).isSameMusic(music2));
		ModMgr.getSeldaTia().deleteMusic(name, list.get(0));
		TestTool.assertTrue(list.size()==0);
		ModMgr.getSeldaTia().insertMusics(name, songs);
		Collection removeMusics = new ArrayList();
		// From the order 3, 1, 2 indices 2 and 0 go, the repeated 2 being ignored, which leaves
		// rid 1.
		removeMusics.add(2);
		removeMusics.add(2);//静默忽略重复索引值
		removeMusics.add(0);		
		ModMgr.getSeldaTia().deleteMusicsAt(name, removeMusics);//剩下一首music(id=1)的歌
		TestTool.assertTrue(list.size()==1);
		TestTool.assertTrue(list.get(0).isSameMusic(music));
		ModMgr.getSeldaTia().clearList(name);//清空全部数据
		songs = new ArrayList();
		// Builds 1000 distinct rids; then 200 new rids bring the size to 1200, and re-inserting
		// rids 1 to 200 must not grow it.
		for(int i = 1;i<=1000; ++i)
        {
			music =  new Music();
			music.rid = i;
			songs.add(music);
        }				
		ModMgr.getSeldaTia().insertMusics(name, songs);
		TestTool.assertTrue(list.size()==1000);
		for(int i = 1;i<=200; ++i)
        {
			music =  new Music();
			music.rid = i+1000;
			ModMgr.getSeldaTia().insertMusic(name, music);
        }	
		TestTool.assertTrue(list.size()==1200);
		for(int i = 1;i<=200; ++i)
        {
			music =  new Music();
			music.rid = i;
			ModMgr.getSeldaTia().insertMusic(name, music);//重复添加
        }	
		TestTool.assertTrue(list.size()==1200);		
		// Each call removes one entry, so 200 calls take 1200 down to 1000; indices shift after
		// each removal but stay in range.
		for(int i = 1;i<=200; ++i)
        {
			ModMgr.getSeldaTia().deleteMusicAt(name,i);
        }		
		TestTool.assertTrue(list.size()==1000);
		ModMgr.getSeldaTia().clearList(name);
		TestTool.assertTrue(list.size()==0);
		// Deleting the list lets the next pass insert it afresh.
		ModMgr.getSeldaTia().deleteList(name);
	}

    /**
     * These observer callbacks are left empty; only initComplete starts the checks.
     */
    @Override
    public void IListObserver_updateMusic(String musicListName, List musics,
            List outs) {
    }

    @Override
    public void IListObserver_startLoad() {
    }

    @Override
    public void IListObserver_loadComplete() {
    }

    @Override
    public void IListObserver_initComplete() {
        // The three checks run now and again when the timer started with 14000 fires, and the
        // second pass relies on the list cleanup at the end of the first.
        KwTimer timer = new KwTimer(new KwTimer.Listener()
        {
            @Override
            public void onTimer(KwTimer timer)
            {
                testInitState();
                testListLookup();
                testSongOperations();
            }
           
        });
        testInitState();
        testListLookup();
        testSongOperations();
        timer.start(14000);
    }

    @Override
    public void IListObserver_insertList(String listName) {
    }

    @Override
    public void IListObserver_deleteList(String listName) {
    }

    @Override
    public void IListObserver_changeName(String sourceName, String destName) {
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
    }
	
}
