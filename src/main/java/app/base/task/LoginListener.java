/*
 * Event type giving the login outcome with its token and user name.
 */
package app.base.task;

import app.bus.Event;

public interface LoginListener extends Event {
    void onLoginResult(boolean isLogin, String token, String userName);
}
