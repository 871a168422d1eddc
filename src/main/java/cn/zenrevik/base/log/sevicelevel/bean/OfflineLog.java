package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.FileUtils;

/**
 * A service log record that could not be sent and was kept in a file; it is sent again later.
 */
public class OfflineLog extends KwBaseLog {
    private final String filePath;

    public OfflineLog(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getContent() {
        String text = FileUtils.readTextFile(filePath);
        return text == null ? "" : text;
    }
}
