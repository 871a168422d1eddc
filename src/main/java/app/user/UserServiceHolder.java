/*
 * Holds one shared VipInfoListener, a UserInfoMgrImpl created at class load.
 */
package app.user;

public class UserServiceHolder {
    public static VipInfoListener getInstance() {
        return service;
    }

    private static final VipInfoListener service = new UserInfoMgrImpl();

}
