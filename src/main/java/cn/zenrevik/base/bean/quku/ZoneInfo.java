/*
 * Holds one zone: its code and name, layout data type, title and subtitle, grid size in rows and
 * columns, and sort order. The class offers setters only, and every int field reads 0 until set,
 * so a zone sent without rows or columns has a 0 by 0 grid.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 区块
 */

public class ZoneInfo extends BaseQukuItem {
    /**
     * 区域代码
     */
    private String zoneCode;
    /**
     * 区域名称
     */
    private String zoneName;
    /**
     * 区域数据类型
     */
    private int layoutType;
    /**
     * 区域标题
     */
    private String title;
    /**
     * 区域副标题
     */
    private String subTitle;
    /**
     * 行数
     */
    private int rows;
    /**
     * 列数
     */
    private int columns;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 排序号
     */
    private int sortOrder;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
