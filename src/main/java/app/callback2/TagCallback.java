/*
 * Receives a List of TSTagInfo when tags load successfully.
 */
package app.callback2;

import cn.zenrevik.bean.TSTagInfo;

import java.util.List;

public interface TagCallback extends BaseCallback {
    void onSuccess(List<TSTagInfo> tagInfoList);
}
