/*
 * Collects one list's fields from key=value text lines into public fields, with each info line
 * adding one song. parseLine splits a line at its first '=' and passes the pair to setField, which
 * dispatches on the key. Info values go through parseMusic, which reads comma-separated song
 * attributes through splitParams. Numeric fields keep their previous value when their text does
 * not parse, and songs that fail to parse or lack a positive rid are dropped.
 */
package cn.zenrevik.unkeep.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudListData {
	private static String logTag = "CloudListData";
	public long pid;
	public long tmpId;
	public int ver;
	public String name = "";
	public String cliop = "";
	public String opret = "";
	public ListType type = ListType.LIST_ERROR_TYPE;
	public String pic = "";
	public List<Music> musics = new ArrayList<Music>();
	
	public boolean parseLine(String line) {
		// Splitting at the first '=' keeps any later '=' in the value: info=songrid=5,name=a gives
		// key info and value songrid=5,name=a.
		int pos = line.indexOf('=', 0); // K=V
		if (-1 != pos) {
			try {
				String k = line.substring(0, pos);
				String v = line.substring(pos + 1);
				setField(k, v);
				return true;
			} catch (OutOfMemoryError localOutOfMemoryError) {
				return false;
			}
		}
		return false;
	}
	
	public void setField(String k, String v) {
		if (k.equals("info")) {
			Music music = parseMusic(v);
			// Songs are appended in line order. A null result from parseMusic or a rid of 0 or
			// less is skipped.
			if (music != null && music.rid > 0) {
				musics.add(music);
			}
		} else if (k.equals("name")) {
			name = v;
		} else if (k.equals("pid")) {
			try {
				pid = Long.valueOf(v);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (k.equals("tmpid")) {
			try {
				// tmpid is parsed as an int, so text outside the int range throws and tmpId keeps
				// its old value.
				tmpId = Integer.valueOf(v);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (k.equals("ver")) {
			try {
				ver = Integer.valueOf(v);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (k.equals("cliop")) {
			cliop = v;
		} else if (k.equals("opret")) {
			opret = v;
		} else if (k.equals("type")) {
			type = CloudHelp.parseLocalType(v);
		} else if (k.equals("songinfo")) {
		} else if (k.equals("pic")) {
			pic = v;
		} else {
			LogMgr.e(logTag, "CloudListData: error key " + k);
		}
	}
	
	private Music parseMusic(String line) {
		Music music = new Music();
		String str;
		try {
			KwLog.d("kuwolog", "CloudListData parseMusic" + line);
			Map<String, Object> info = splitParams(line);
			str = (String)info.get("songrid");
			// songrid is required: when it is missing, Integer.valueOf(null) throws
			// NumberFormatException and the whole song is dropped.
			music.rid = Integer.valueOf(str);
			music.album = (String)info.get("album");
			music.name = (String)info.get("name");
			music.artist = (String)info.get("artist");
			
			String artistId = (String)info.get("artistid_new");
			if (!TextUtils.isEmpty(artistId)) {
				// A non-numeric artistid_new, duration or mvflag also discards the whole song. By
				// contrast, tpay, pay and overseas_pay fall back to 0.
				music.artistId = Long.parseLong(artistId);
			} 

			str = (String)info.get("duration");

			music.tpay = 0;
			try{
				music.tpay = Integer.parseInt((String)info.get("tpay"));
			} catch(Exception e){
			}
			if (music.tpay != 0) {
				music.ext3 = true;
			}
			if (!TextUtils.isEmpty(str)) {
				music.duration = Integer.valueOf(str);
			}

			str = (String)info.get("pay");
			int pay = 0;
			if (!TextUtils.isEmpty(str)) {
				try {pay =Integer.valueOf(str);} catch (Exception e) {}
			} 
			
			str = (String)info.get("overseas_pay");
			int overseas_pay = 0;
			if (!TextUtils.isEmpty(str)) {
				try {overseas_pay =Integer.valueOf(str);} catch (Exception e) {}
			} 
			music.overseasPay = overseas_pay;
			music.overseasCopyright = (String)info.get("overseas_copyright");
			
			music.setChargeType(pay);
			// ext is an MD5 digest of a fixed prefix followed by the charge type, so it must be
			// set after setChargeType.
			music.setExt(MD5.encode("kuwo"+music.getChargeType()));
			str = (String)info.get("mvflag");
			if(!TextUtils.isEmpty(str)) {
				music.hasMv = Integer.valueOf(str) > 0 ? true : false;
			} 
			music.mvQuality = (String)info.get("mvquality");
			
			return music;
		} catch (NumberFormatException e) {
			LogMgr.logException(logTag, e);
			return null;
		} catch (IndexOutOfBoundsException e) {
			LogMgr.logException(logTag, e);
			return null;
		}
	}

	Map<String, Object> splitParams(String params) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (TextUtils.isEmpty(params))
			return paramsMap;

		String[] paramArray = params.split(",");
		if (paramArray != null && paramArray.length > 0) {
			for (int i = 0; i < paramArray.length; ++i) {
				// 单个参数
				if (paramArray[i] == null || paramArray[i].length() == 0)
					continue;

				// A pair whose value contains '=' splits into more than two parts and is dropped.
				// A part without '=' maps to an empty string, and a repeated key keeps its last
				// value.
				String[] param = paramArray[i].split("=");
				if (param.length == 2) {
					paramsMap.put(param[0], param[1]);
				} else if (param.length == 1) {
					paramsMap.put(param[0], "");
				}
			}
		}
		return paramsMap;
	}
}
