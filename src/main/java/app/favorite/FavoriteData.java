package app.favorite;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;

import java.util.List;

/**
 * The sections of one online result, in the order they were added.
 */
public class FavoriteData extends OnlineRootInfo {

    public void addSection(BaseOnlineSection section) {
        add(section);
    }

    public void addOnlineSection(BaseOnlineSection section) {
        add(section);
    }

    public List<BaseOnlineSection> getSections() {
        return getOnlineSections();
    }
}
