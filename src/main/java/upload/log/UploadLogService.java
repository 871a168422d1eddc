package upload.log;

import android.content.Context;

/**
 * 日志上传服务
 */
public interface UploadLogService {
    /**
     * 上传日志
     */
    public void upload(Context context);
}
