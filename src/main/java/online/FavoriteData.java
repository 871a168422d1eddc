/*
 * Ordered list of BaseOnlineSection objects with append, first-element and whole-list access;
 * getSections returns the live list, so callers' changes affect it.
 */
package online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐根节点
 * 
 */
public class FavoriteData{
    private List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>();

    /**
     * Returns null, rather than throwing, when no section has been added.
     */
    public BaseOnlineSection getFirstSection() {
    	if (sections.size() == 0)
    		return null;

    	return sections.get(0);
    }
    
	public void addSection(BaseOnlineSection section) {
		sections.add(section);
	}
    
    public List<BaseOnlineSection> getSections() {
        return sections;
    }

    @Override
    public String toString() {
        return "OnlineRootInfo [onlineSections=" + sections + "]";
    }

}
