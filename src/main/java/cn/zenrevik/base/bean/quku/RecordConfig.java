package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 备案配置信息: the filing (record) number the about page shows at its foot. The start-up config
 * reply carries it; until one is parsed it is null, and the page hides the line.
 */
public class RecordConfig implements Serializable {

    private String recordNumber;

    public String getRecordNumber() {
        return recordNumber;
    }
}
