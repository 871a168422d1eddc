/*
 * Keeps an in-memory list of downloaded Music entries in step with the mvdown table. a() must run
 * first, since it sets dbHelper and loads the list newest first. addDownloaded inserts a row and
 * puts the entry at the front of the list. removeDownloaded deletes the file, the list entry and
 * the table rows.
 */
package cn.zenrevik.mod.mvcache.db;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MVCacheDownloadMgrImpl implements IMVCacheDownloadMgr {
	MVCacheDBHelper dbHelper;
	List downloadedMusics;
	
	/**
	 * Linear scan on music.f and music.n; a null quality matches only entries whose music.n is
	 * null.
	 */
	private Music findMusic(long id, String quality){
		if(downloadedMusics!=null){
			for(Iterator iter = downloadedMusics.iterator();iter.hasNext();){
				Music music  = (Music)iter.next();
				if(music.f==id && (quality==null ? music.n==null : quality.equals(music.n))){
					return music;
				}
			}
		}
		return null;
	}
	
	private void loadDownloaded(){
		dbHelper.loadDownloadedMusics(downloadedMusics);
	}

	@Override
	public void a() {
		dbHelper = MVCacheDBHelper.getInstance();
	
		downloadedMusics = new ArrayList();
		loadDownloaded();
		LogMgr.debug("MVCache","loadDownedMvList -------" + "count:"
				+ downloadedMusics.size() + "----------");
		

	}

	@Override
	public void b() {
		
	}

	@Override
	public void removeDownloaded(Music music, String quality) {
		if(music!=null){
			Music m = findMusic(music.f, quality);
			if(m!=null){
				KwFileUtils.deleteFile(m.z);
				downloadedMusics.remove(m);
			}
			// Rows are deleted even when no list entry matched.
			dbHelper.deleteDownTask(music.f, quality);
		}
	}

	/**
	 * Sets z, n and w on the Music returned by music.k(), not on the caller's object. The list
	 * changes only when the insert returns a positive row id.
	 */
	@Override
	public boolean addDownloaded(Music music, String quality, String filePath) {
		if(music==null){
			return false;
		}
		
		Music localMusic = music.k();
		localMusic.z = filePath;
		localMusic.n = quality;
		localMusic.w = new KwDate();
		long ret = dbHelper.addDownTask(localMusic);
		if(ret>0){			
			downloadedMusics.add(0,localMusic);
			
		}
		LogMgr.debug("MVCache","addDownloadMVFile -------" + "ret:"
				+ ret + "----------");
		return ret>0; 
	}

}
