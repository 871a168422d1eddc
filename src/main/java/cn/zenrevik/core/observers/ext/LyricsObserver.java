/*
 * Empty adapter for ILyricsObserver, whose lyric, search-list and head-picture callbacks all do
 * nothing.
 */
package cn.zenrevik.core.observers.ext;

import android.graphics.Bitmap;

import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

public class LyricsObserver implements ILyricsObserver {
	@Override public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics tranlyrics, boolean isNetResult) {}
	@Override public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> list) {}
	/**
	 * Only the Bitmap form is overridden; the String form still runs the interface default, which
	 * decodes the file at that path before landing here.
	 */
	@Override public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap headpic) {}
}
