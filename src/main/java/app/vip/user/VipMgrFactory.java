/*
 * Holds one shared VipMgrImpl, started once at class load, returned by getInstance.
 */
package app.vip.user;

public class VipMgrFactory {
    private static final VipUserView instance=new VipMgrImpl();

    public static VipUserView getInstance() {
        return instance;
    }

    static {
        instance.start();
    }

}
