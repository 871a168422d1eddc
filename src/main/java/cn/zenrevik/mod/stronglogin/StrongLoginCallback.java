/*
 * Strong-login handler contract: reset, apply a RewardTask config, report type.
 */
package cn.zenrevik.mod.stronglogin;

import app.bean.RewardTask;

interface StrongLoginCallback {
    void reset();

    void applyConfig(RewardTask config);

    int getType();
}
