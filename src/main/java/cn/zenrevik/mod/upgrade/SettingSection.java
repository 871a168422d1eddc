/*
 * Holds one named section of key/value settings, each item with an optional comment, keyed
 * case-insensitively by lower-casing the key in add, get and remove. The item map is created
 * lazily on the first add, so get and remove on a fresh section return null and isEmpty reports
 * true. Items keep a back-reference to their section, and the section keeps its owning config.
 */
package cn.zenrevik.mod.upgrade;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class SettingSection {
	private Map<String, SettingItem> mItems = null;
	private String mName           = null;
	private final BaseConfig mConfig;
	
	static final class SettingItem {
		private final SettingSection mGroup;
		private String mKeyName = null;
		private String mStrValue = null;
		private String mComment = null;
		
		private SettingItem(SettingSection configGroup, String keyName) {
			mGroup     = configGroup;
			mKeyName  = keyName;
			mStrValue = null;
			mComment  = null;
		}
		
		public String getComment() {
			return mComment;
		}
		
		public SettingSection getGroup() {
			return mGroup;
		}
		
		public String getName() {
			return mKeyName;
		}
		
		public String getValue() {
			return mStrValue;
		}
		
		public void setComment(String comment) {
			mComment = comment;
		}
		
		public void setName(String keyName) {
			// Renaming an item does not re-key it in the section's map, which still holds it under
			// its old key.
			if(!TextUtils.isEmpty(keyName))
				mKeyName = keyName.toLowerCase();
			else
				mKeyName = keyName;
		}
		
		public void setValue(String strValue) {
			mStrValue = strValue;
		}
		
		@Override
		public String toString() {
			StringBuilder info = new StringBuilder();
			
			if(!TextUtils.isEmpty(mComment)) {
				// Each comment line, split on LF or CRLF, becomes a '#' line ending in CRLF, so
				// "a\nb" yields "#a\r\n#b\r\n" before the key line.
				String[] comments = mComment.split("\\n|\\r\\n");
				
				for(int i = 0; i < comments.length; ++i) {
					info.append("#");
					info.append(comments[i]);
					info.append("\r\n");
				}
			}
			
			info.append(mKeyName);
			info.append("  =  ");
			
			// A null or empty value still emits "key  =  ".
			if(!TextUtils.isEmpty(mStrValue)) {
				info.append(mStrValue);
			}
			return info.toString();
		}
	}
	
	public SettingSection(BaseConfig configGroup, String name) {
		mConfig = configGroup;
		mName   = name;
	}
	
	public SettingItem add(String keyName) {
		SettingItem item = null;
		
		// An existing item is returned unchanged, so add("Foo") then add("FOO") yield the same
		// item.
		if(null != mItems) {
			item = mItems.get(keyName.toLowerCase());
		}
		else {
			mItems = new HashMap<String, SettingItem>();
		}
		
		if(null == item) {
			item = new SettingItem(this, keyName.toLowerCase());
			mItems.put(keyName.toLowerCase(), item);
		}
		return item;
	}
	
	public SettingItem get(String keyName) {
		SettingItem item = null;
		
		if(null != mItems && mItems.size() > 0) {
			item = mItems.get(keyName.toLowerCase());
		}
		return item;
	}
	
	public BaseConfig getConfig() {
		return mConfig;
	}
	
	public String getName() {
		return mName;
	}
	
	public boolean isEmpty() {
		if(null != mItems)
			return mItems.isEmpty();
		else
			return true;
	}
	
	/**
	 * Returns the live map itself, which is null until the first add.
	 */
	public Map<String, SettingItem> items() {
		return mItems;
	}
	
	public SettingItem remove(String keyName) {
		SettingItem item = null;
		
		if(null != mItems && mItems.size() > 0) {
			item = mItems.remove(keyName.toLowerCase());
		}
		return item;
	}
	
	public void setName(String name) {
		if(!TextUtils.isEmpty(name))
			mName = name.toLowerCase();
		else
			mName = name;
	}
}
