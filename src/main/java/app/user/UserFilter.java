package app.user;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Decides, per scene, whether a user is accepted.
 */
public interface UserFilter
{
    /**
     * 过滤回调
     * @param user 用户信息
     * @param scene 场景
     * @return 是否接受用户
     */
    boolean accept(UserInfo user, int scene);
}
