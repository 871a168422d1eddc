/*
 * Builds one-line text commands for ADD, CHECK, DEL and UPDATE operations on a music list, and
 * maps list types to and from their server type strings. Each append method checks the list first.
 * It then writes a line of semicolon-separated key=value fields ending in CRLF into cmdBuilder and
 * returns whether it did. The ADD and UPDATE lines carry comma-separated song rids from
 * appendMusicIds, and CHECK carries the list signature instead. The two find methods scan the
 * lists from Module.getSeldaTia().getAllList() in iteration order.
 */
package cn.zenrevik.unkeep.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.list.Module;

import java.util.Collection;
import java.util.Iterator;

public class CloudHelp {
	private static String logTag = "CloudHelp";

	/**
	 * Emits an ADD line only for a named list with pid 0 and type LIST_USER_CREATE, so the pid
	 * field it writes is always 0.
	 */
	public static boolean appendAddCommand(StringBuilder cmdBuilder,
			MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())
				|| list.getPid() != 0) {
			return false;
		}
		
		if (list.getType() != ListType.LIST_USER_CREATE) {
			return false;
		}

		StringBuilder headCmd = new StringBuilder();
		// For a list with version 2, unique id 7 and songs with rids 11 and 0, the line becomes
		// name=<sanitized name>;pid=0;ver=2;type=GENERAL;op=ADD;tmpid=7;data=11 followed by CRLF.
		headCmd.append("name=").append(SeldaTiaImpl.sanitizeName(list.getName()))
				.append(";").append("pid=").append(list.getPid()).append(";")
				.append("ver=").append(list.getVersion()).append(";").append("type=")
				.append(toServerType(list.getType())).append(";").append("op=").append("ADD")
				.append(";").append("tmpid=").append(list.getUniqueId()).append(";")
				.append("data=");
		
		if (!appendMusicIds(headCmd, list)) {
			return false;
		}
		
		headCmd.append("\r\n");
		// The line is built in its own builder and copied into cmdBuilder only after every check,
		// so a false return never leaves a partial line behind.
		cmdBuilder.append(headCmd);
		
		KwLog.d("ICloudMgr", "getAddCommand command: " + headCmd.toString());
		return true;
	}

	public static boolean appendCheckCommand(StringBuilder cmdBuilder,
			MusicListInner list) {
		// Rejects the pid-0 user-created case that appendAddCommand handles. Every other named
		// list gets a CHECK line, including non-user types with pid 0.
		if (list == null || TextUtils.isEmpty(list.getName())
				|| (list.getPid() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
			return false;
		}

		StringBuilder headCmd = new StringBuilder();
		// CHECK sends no song ids: data is left empty and the list signature follows as sig.
		headCmd.append("name=").append(SeldaTiaImpl.sanitizeName(list.getName()))
				.append(";").append("pid=").append(list.getPid()).append(";")
				.append("ver=").append(list.getVersion()).append(";").append("type=")
				.append(toServerType(list.getType())).append(";")
				.append("op=").append("CHECK").append(";").append("tmpid=")
				.append(list.getUniqueId()).append(";").append("data=").append(";")
				.append("sig=").append(list.getSignature());

		headCmd.append("\r\n");
		cmdBuilder.append(headCmd);
		KwLog.d("ICloudMgr", "getCheckCommand command: " + headCmd.toString());
		return true;
	}

	public static boolean appendDeleteCommand(StringBuilder cmdBuilder,
			MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())
				|| list.getPid() == 0) {
			return false;
		}
		
		String name=list.getName();
		// Every occurrence of _fordelete is removed before sanitizing, so Mix_fordelete is sent as
		// Mix.
		name=name.replace("_fordelete", "");

		StringBuilder headCmd = new StringBuilder();
		// The type is always written as GENERAL, whatever the list's own type is.
		headCmd.append("name=").append(SeldaTiaImpl.sanitizeName(name))
				.append(";").append("pid=").append(list.getPid()).append(";")
				.append("ver=").append(list.getVersion()).append(";")
				.append("type=")
				.append(toServerType(ListType.LIST_USER_CREATE)).append(";").append("op=").append("DEL")
				.append(";").append("tmpid=").append(list.getUniqueId()).append(";")
				.append("data=");

		headCmd.append("\r\n");
		cmdBuilder.append(headCmd);
		KwLog.d("ICloudMgr", "getDeleteCommand command: " + headCmd.toString());
		return true;
	}

	public static boolean appendUpdateCommand(StringBuilder cmdBuilder,
			MusicListInner list) {
		// Uses the same acceptance rule as appendCheckCommand, but carries song rids instead of a
		// signature.
		if (list == null || TextUtils.isEmpty(list.getName())
				|| (list.getPid() == 0 && list.getType() == ListType.LIST_USER_CREATE)) {
			return false;
		}

		StringBuilder headCmd = new StringBuilder();
		headCmd.append("name=").append(SeldaTiaImpl.sanitizeName(list.getName()))
				.append(";").append("pid=").append(list.getPid()).append(";")
				.append("ver=").append(list.getVersion()).append(";").append("type=")
				.append(toServerType(list.getType())).append(";").append("op=")
				.append("UPDATE").append(";").append("tmpid=")
				.append(list.getUniqueId()).append(";").append("data=");

		if (!appendMusicIds(headCmd, list)) {
			return false;
		}

		headCmd.append("\r\n");
		cmdBuilder.append(headCmd);
		KwLog.d("ICloudMgr", "getUpdateCommand command: " + headCmd.toString());
		return true;
	}

	public static MusicListInner findListByTmpId(ListType type,
			long tmpId) {
		// Returns the first list in getAllList order whose unique id equals tmpId, or null when
		// none matches. The raw cast lets the collection be iterated as MusicListInner.
		Iterator<MusicListInner> iterator = ((Collection<MusicListInner>) (Collection) Module.getSeldaTia().getAllList()).iterator();
		while (iterator.hasNext()) {
			MusicListInner list = (MusicListInner) iterator.next();
			if (list.getUniqueId() == tmpId) {
				return list;
			}
		}
		return null;
	}
	
	public static MusicListInner findListByPid(ListType type,long id) {
		Iterator<MusicListInner> iterator = ((Collection<MusicListInner>) (Collection) Module.getSeldaTia().getAllList()).iterator();
		while (iterator.hasNext()) {
			MusicListInner list = (MusicListInner) iterator.next();
			// Matches on pid alone, so when several lists share a pid (for example pid 0), the
			// first in iteration order is returned.
			if (list.getPid()  == id) {
				return list;
			}
		}
		return null;
	}

	// appends the rids of all songs with a positive rid, separated by commas
	public static boolean appendMusicIds(StringBuilder sb, MusicListInner list) {
		boolean isEmpty = true;
		Music music;
		Iterator<Music> iterator = list.iterator();
		while (iterator.hasNext()) {
			music = (Music) iterator.next();
			if (music.rid > 0) {
				if (isEmpty) {
					isEmpty = false;
				} else {
					sb.append(",");
				}
				sb.append(music.rid);
			}
		}
		
		return true;
	}

	public static String toServerType(ListType type) {

		// Maps six list types to their server names, and parseLocalType reverses the mapping. Any
		// other type is logged and yields null.
		switch (type) {
		case LIST_DEFAULT:
			return "MOBI_DEFAULT";
		case LIST_PC_DEFAULT:
			return "PC_DEFAULT";
		case LIST_USER_CREATE:
			return "GENERAL";
		case LIST_RADIO:
			return "RADIO";
		case LIST_MY_FAVORITE:
			return "MYFAVORITE";
		case LIST_ORDER:
			return "ORDER";
		}
		LogMgr.e(logTag, "getServerType:"+type.getTypeName());
		return null;
	}
	
	public static ListType parseLocalType(String type) {
		// Comparisons are case-sensitive, an unknown string is logged and gives LIST_ERROR_TYPE,
		// and a null argument throws NullPointerException.
		if (type.equals("MOBI_DEFAULT")) {
			return ListType.LIST_DEFAULT;
		} else if (type.equals("PC_DEFAULT")) {
			return ListType.LIST_PC_DEFAULT;
		} else if (type.equals("GENERAL")) {
			return ListType.LIST_USER_CREATE;
		} else if (type.equals("RADIO")) {
			return ListType.LIST_RADIO;
		} else if (type.equals("MYFAVORITE")) {
			return ListType.LIST_MY_FAVORITE;
		} else if(type.equals("ORDER")){
			return ListType.LIST_ORDER;
		}
		
		LogMgr.e(logTag, "getLocalType:"+ type);
		return ListType.LIST_ERROR_TYPE;
	}
}
