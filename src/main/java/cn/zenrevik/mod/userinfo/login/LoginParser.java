/*
 * Declares two private fields, an integer state and a text message.
 */
package cn.zenrevik.mod.userinfo.login;

public class LoginParser {
    private int state;
    private String message;
}
