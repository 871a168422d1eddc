package app.widget.navigator;

import java.util.ArrayList;
import java.util.List;

import app.widget.model.PositionData;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;

/**
 * The line under the selected tab of a BaseNavigator; it follows the pager through the title
 * positions.
 */
public interface PagerIndicator extends IPagerIndicator {
    void setPositionData(List<PositionData> dataList);

    @Override
    default void onLocationsChanged(List<LocationModel> locations) {
        List<PositionData> dataList = new ArrayList<>();
        for (LocationModel location : locations) {
            PositionData data = new PositionData();
            data.left = location.left;
            data.top = location.top;
            data.right = location.right;
            data.bottom = location.bottom;
            data.contentLeft = location.contentLeft;
            data.contentRight = location.contentRight;
            dataList.add(data);
        }
        setPositionData(dataList);
    }
}
