/*
 * Keeps named groups of integer settings in a map keyed by name, plus a second map from artist to
 * name, so a group can be found directly or through an artist. The artist map holds names only, so
 * getItemByArtist returns an item only if a group with that name was also added.
 */
package cn.zenrevik.base.bean;

import java.util.HashMap;
import java.util.Map;

public class AIEffectBean {

	public int code;

	/**
	 * Adding a second item with an existing name replaces the first one.
	 */
	Map<String,AIEffectItem> effectMap = new HashMap<String,AIEffectItem>();
	private Map<String,String> artist2EffectMap = new HashMap<String,String>();

	public void addEffectItem(AIEffectItem item) {
		effectMap.put(item.name, item);
	}

	/**
	 * Only item.name is stored, so a later change to the item's name does not update this mapping.
	 */
	public void addArtist(String artist,AIEffectItem item) {
		artist2EffectMap.put(artist,item.name);
	}

	public AIEffectItem getItem(String name) {
		// An artist with no mapping yields a null name here, and the lookup then returns null.
		if(name != null){
			return effectMap.get(name);
		}

		return null;
	}

	public AIEffectItem getItemByArtist(String artist) {
		String name = artist2EffectMap.get(artist);
		return getItem(name);
	}

	public static class AIEffectItem {
		public int eq0;
		public int eq1;
		public int eq2;
		public int eq3;
		public int eq4;
		public int eq5;
		public int eq6;
		public int eq7;
		public int eq8;
		public int eq9;
		public int  lfreqSpkCompMode;
		public int  hfreqSpkCompMode;
		public int speakerCount;
		public int bassGain;
		public int clarity;
		public int surround360;
		public int imgEnhance;
		public String name;

		public String toString() {
			StringBuilder builder = new StringBuilder();

			builder.append("\n");
			builder.append("name:" + name + "\n");
			builder.append("eq0:" + eq0 + "\n");
			builder.append("eq1:" + eq1 + "\n");
			builder.append("eq2:" + eq2 + "\n");
			builder.append("eq3:" + eq3 + "\n");
			builder.append("eq4:" + eq4 + "\n");
			builder.append("eq5:" + eq5 + "\n");
			builder.append("eq6:" + eq6 + "\n");
			builder.append("eq7:" + eq7 + "\n");
			builder.append("eq8:" + eq8 + "\n");
			builder.append("eq9:" + eq9 + "\n");
			builder.append("lfreqSpkCompMode:" + lfreqSpkCompMode + "\n");
			builder.append("hfreqSpkCompMode:" + hfreqSpkCompMode + "\n");
			builder.append("speakerCount:" + speakerCount + "\n");
			builder.append("bassGain:" + bassGain + "\n");
			builder.append("clarity:" + clarity + "\n");
			builder.append("surround360:" + surround360 + "\n");
			builder.append("imgEnhance:" + imgEnhance + "\n");
			return builder.toString();
		}
	}
}
