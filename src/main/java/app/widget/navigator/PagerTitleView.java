package app.widget.navigator;

import cn.zenrevik.kwmusiccar.ui.indicator.IPagerTitle;

/**
 * One tab title of a BaseNavigator.
 */
public interface PagerTitleView extends IPagerTitle {
}
