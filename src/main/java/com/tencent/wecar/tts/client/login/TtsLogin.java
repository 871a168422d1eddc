/*
 * Static entry point for login, where every method forwards to the one ILogin held in sLogin.
 * Until setLogin installs a real implementation, the default reports not logged in and returns
 * null for both ids. It also ignores login and listener registration, so registered listeners
 * never receive callbacks.
 */
package com.tencent.wecar.tts.client.login;

public class TtsLogin {
    /**
     * Default no-op implementation used until setLogin is called.
     */
    private static ILogin sLogin = new ILogin() {
        @Override
        public boolean isLogged() {
            return false;
        }

        @Override
        public String getUserId() {
            return null;
        }

        @Override
        public String getWeCarId() {
            return null;
        }

        @Override
        public void login() {

        }

        @Override
        public void registerLoginStateListener(ILoginStateListener l) {

        }

        @Override
        public void unregisterLoginStateListener(ILoginStateListener l) {

        }
    };

    public static boolean isLogged() {
        return sLogin.isLogged();
    }

    public static String getUserId() {
        return sLogin.getUserId();
    }

    public static String getWeCarId() {
        return sLogin.getWeCarId();
    }

    public static void login() {
        sLogin.login();
    }

    public static void registerLoginStateListener(ILoginStateListener l) {
        sLogin.registerLoginStateListener(l);
    }

    public static void unregisterLoginStateListener(ILoginStateListener l) {
        sLogin.unregisterLoginStateListener(l);
    }

    /**
     * Affects every later static call. There is no null check, so passing null makes each
     * forwarding method throw NullPointerException.
     */
    public static void setLogin(ILogin login) {
        TtsLogin.sLogin = login;
    }
}
