/*
 * Parses a JSON response about songs similar to a given one into an OnlineRootInfo. The result
 * holds up to three parts, in this order: an optional "专区" zone list, a "相似歌单" playlist list and a
 * music list. An empty input, or any JSON error inside the try block, yields null rather than a
 * partial result.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
    public static OnlineRootInfo parseSimilarSongs(final String rsp)
	{
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(rsp))
        {
            return null;
        }
		
		try
		{
			OnlineRootInfo sectionList = new OnlineRootInfo();
			final JSONObject json = new JSONObject(rsp);
			
			OnlineList zoneList = null;
			// The zone is optional: a missing or empty "zone" skips it. When present, its string
			// is parsed as an object whose five keys must all exist, since getString throws
			// otherwise and the whole result becomes null.
			String zone = json.optString( "zone" );
			if( ! TextUtils.isEmpty(zone) ){
				JSONObject zoneJson = new JSONObject(zone);
				zoneList = new OnlineList();
				zoneList.setLabel("专区");
				TemplateAreaInfo zoneInfo = new TemplateAreaInfo();
				// sourceid goes through StringUtils.parseLongOrZero rather than a plain parse.
				zoneInfo.setId(StringUtils.parseLongOrZero(zoneJson.getString("sourceid")));
				zoneInfo.setName(zoneJson.getString("name"));
				zoneInfo.setImageUrl(zoneJson.getString("pic"));
				zoneInfo.setDisplayName(zoneJson.getString("disname"));
				zoneInfo.setDigest(zoneJson.getString("digest"));
				
				zoneList.add(zoneInfo);
				sectionList.add(zoneList);
			}
			
			OnlineList playList = null;
			// "playlist" is required: getJSONArray throws when it is missing, so the whole result
			// becomes null. An empty array simply adds no section.
			final JSONArray playArray = json.getJSONArray( "playlist" );
			if(playArray.length() > 0)
			{
				playList = new OnlineList();
				playList.setLabel("相似歌单");
				for (int i = 0; i < playArray.length(); i++)
				{
					JSONObject playJson = playArray.getJSONObject(i);
					SongListInfo playListInfo = new SongListInfo();
					playListInfo.setId(StringUtils.parseLongOrZero(playJson.getString("sourceid")));
					playListInfo.setName(playJson.getString("name"));
					playListInfo.setImageUrl(playJson.getString("pic"));
					playListInfo.setDisname(playJson.getString("disname"));
					playListInfo.setInfo(playJson.getString("info"));
					playListInfo.setDigest(playJson.getString("digest"));
					playListInfo.setExtend(playJson.getString("extend"));
					playListInfo.setIsNew(playJson.getString("isnew"));
					playList.add(playListInfo);
				}
				sectionList.add(playList);
			}
			
			OnlineMusic musicList = null;
			// "music" is required in the same way as "playlist". In each entry, kmark, minfo and
			// fpay are read with opt methods, so they may be absent, while the other keys must be
			// present.
			final JSONArray musicArray = json.getJSONArray( "music" );
			if(musicArray.length() > 0)
			{
				musicList = new OnlineMusic();
				
				for (int i = 0; i < musicArray.length(); i++)
				{
					JSONObject musicJson = musicArray.getJSONObject(i);
					
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setMusicRid(musicJson.getLong("musicrid"));
					musicInfo.setName(musicJson.getString("name"));
					musicInfo.setArtist(musicJson.getString("artist"));
					musicInfo.setAlbum(musicJson.getString("album"));
					musicInfo.setKmark(musicJson.optString("kmark"));
					// The value is discarded, but getInt still throws when "online" is missing or
					// not numeric, which discards the whole result.
					musicJson.getInt("online");
					musicInfo.setDuration(musicJson.getInt("duration"));
					musicInfo.setFormat(musicJson.getString("formats"));
					musicInfo.setHasMv(String.valueOf(musicJson.getInt("hasmv")));
					musicInfo.setMinfo(musicJson.optString("minfo"));
					// Only an fpay of exactly 1 marks the track as paid; a missing value reads as
					// 0 and gives false.
					boolean fpay = musicJson.optInt("fpay") == 1;
					musicInfo.setPay(fpay);
					musicList.add(musicInfo);
				}
				sectionList.add(musicList);
			}
			return sectionList;
		} catch (final Exception e) {
            return null;
        }
	}
}
