/*
 * Contract for a login view covering account details, token, login and VIP state, refresh and
 * logout.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface ILoginView {


    boolean isBound();

    void logout();

    String getUid();

    String getNickname();

    void onLoginSuccess();

    void setToken(String token);

    boolean isLogon();

    void refresh();

    String getAvatarUrl();

    String getUserName();

    void setNickname(String nickname);

    boolean isVip();
}
