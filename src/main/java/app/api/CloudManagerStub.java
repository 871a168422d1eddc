/*
 * Shared no-op ICloudMgr: start and release do nothing, the status is always CLOUD_IDLE, and the
 * private constructor leaves INSTANCE as the only instance.
 */
package app.api;

import cn.zenrevik.mod.list.ICloudMgr;

public final class CloudManagerStub implements ICloudMgr {
    public static final CloudManagerStub INSTANCE = new CloudManagerStub();

    private CloudManagerStub() {
    }

    @Override
    public void start() {
    }

    @Override
    public CloudStatus getCloudStatus() {
        return CloudStatus.CLOUD_IDLE;
    }

    @Override
    public void release() {
    }
}
