/*
 * List item carrying a holiday list id that is set from a string and kept as a long.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class HolidaySongListInfo extends BaseQukuItem {

    private static final long serialVersionUID = -1869597863541599547L;

    long holidayListId = 0;

    public long getHolidayListId() {
        return holidayListId;
    }
    /**
     * Non-numeric input is ignored, leaving the previous value, 0 by default.
     */
    public void setHolidayListId(String  holidayListId) {
      if(StringUtils.isNumeric(holidayListId))
        this.holidayListId = new Long(holidayListId);
    }
    
}
