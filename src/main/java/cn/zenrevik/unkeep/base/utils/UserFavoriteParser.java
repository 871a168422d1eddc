/*
 * Turns a JSON reply listing a user's favorite albums, artists or song lists into an
 * OnlineRootInfo that holds one OnlineList section. parseByType picks one of three parsers by
 * FavoriteType. Each parser builds the root and section first, copies the top-level total into the
 * section when result equals "ok", then adds one info object per element of the data array. Any
 * exception is logged and turns the whole result into null, so callers get either the full list or
 * nothing.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的专辑 歌手 歌单解析
 */
public class UserFavoriteParser {
	/**
	 * Any type other than Album, Artist or SongList leaves root unset and returns null.
	 */
	public static OnlineRootInfo parseByType(String json, FavoriteType type) {
		KwLog.log("UserFavoriteParser", "parse type: " + type);
		OnlineRootInfo root = null;
		switch (type) {
		case Album:
			root = parseAlbums(json);
			break;
		case Artist:
			root = parseArtists(json);
			break;
		case SongList:
			root = parseSongLists(json);
			break;
		}
		return root;
	}

	private static OnlineRootInfo parseAlbums(String json) {
		OnlineRootInfo rootInfo = null;
		try {
			rootInfo = new OnlineRootInfo();
			BaseOnlineSection section = new OnlineList();
			rootInfo.add(section);
			JSONObject j = new JSONObject(json);
			// When result is missing or is not "ok", the root still comes back with its empty
			// section and no total, unlike the null returned on a parse error.
			if (j.optString("result").equals("ok")) {
				int total = j.optInt("total");
				section.setTotal(total);
				// getJSONArray throws when data is absent, which lands in the catch and yields
				// null.
				JSONArray data = j.getJSONArray("data");
				int length = data.length();

				for (int i = 0; i < length; i++) {
					AlbumInfo albumInfo = new AlbumInfo();
					j = data.getJSONObject(i);
					albumInfo.setId(j.optLong("id"));
					albumInfo.setName(j.optString("name"));
					albumInfo.setImageUrl(j.optString("pic"));
					albumInfo.setPublish(j.optString("pulish"));
					albumInfo.setArtist(j.optString("artist"));
					// Only an isstar of exactly 1 gives true; 0, a missing key or any other number
					// gives false.
					albumInfo.setAuditions(j.optInt("isstar") == 1 ? true : false);
					// artistid is parsed from a string, so a missing or non-numeric value makes
					// parseLong throw and discards every album, not just this one.
					albumInfo.setArtistID(Long.parseLong(j.optString("artistid")));
					albumInfo.setMusicCount(j.optString("mcnum"));

					section.add(albumInfo);
				}
			}
		} catch (Exception e) {
			KwLog.d("UserFavoriteParser", "parseAlbum e: " + e);
			return null;
		}
		return rootInfo;
	}

	private static OnlineRootInfo parseArtists(String json) {
		OnlineRootInfo rootInfo = null;
		try {
			rootInfo = new OnlineRootInfo();
			BaseOnlineSection section = new OnlineList();
			rootInfo.add(section);
			JSONObject j = new JSONObject(json);
			if (j.optString("result").equals("ok")) {
				int total = j.optInt("total");
				section.setTotal(total);
				JSONArray data = j.getJSONArray("data");
				int length = data.length();

				for (int i = 0; i < length; i++) {
					j = data.getJSONObject(i);
					ArtistInfo artistInfo = new ArtistInfo();
					artistInfo.setDigest(j.optString("digest"));
					artistInfo.setId(j.optLong("id"));
					artistInfo.setImageUrl(j.optString("img"));
					artistInfo.setName(j.optString("name"));
					artistInfo.setAlbumCount(j.optString("albumcnt"));
					artistInfo.setMusicCount(j.optString("musiccnt"));

					section.add(artistInfo);
				}
			}
		} catch (Exception e) {
			KwLog.d("UserFavoriteParser", "parseArtist e: " + e);
			return null;
		}
		return rootInfo;
	}

	private static OnlineRootInfo parseSongLists(String json) {
		OnlineRootInfo rootInfo = null;
		try {
			rootInfo = new OnlineRootInfo();
			BaseOnlineSection section = new OnlineList();
			rootInfo.add(section);
			JSONObject j = new JSONObject(json);
			if (j.optString("result").equals("ok")) {
				int total = j.optInt("total");
				section.setTotal(total);
				JSONArray data = j.getJSONArray("data");
				int length = data.length();
				for (int i = 0; i < length; i++) {
					SongListInfo info = new SongListInfo();
					j = data.getJSONObject(i);
					info.setId(j.optLong("id"));
					info.setName(j.optString("name"));
					info.setDescription(j.optString("desc"));
					info.setImageUrl(j.optString("pic"));
					// Every song list gets the same fixed digest instead of a value from the JSON.
					info.setDigest("8");
					info.setListenCnt(j.optString("play_total"));
					// This total is the per-list song count, separate from the top-level total on
					// the section; a non-integer string throws and nulls the result.
					info.setSongListCount(Integer.parseInt(j.optString("total")));
					section.add(info);
				}
			}
		} catch (Exception e) {
			KwLog.d("UserFavoriteParser", "parseSonglist e: " + e);
			return null;
		}
		return rootInfo;
	  }
	}
