/*
 * Callback that is told, through onChanged, when a boolean login state changes.
 */
package sdk.login;

public interface BoolListener {
    public void onChanged(boolean isLogin);
}
