/*
 * Value holder for a server error: a code and message plus a toast type and toast text, all set
 * through the constructor and changeable through setters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class ServerErrorMessage {

    private int code;
    private String msg;

    private int toast_type;
    private String toast;

    public ServerErrorMessage(int code, String msg, int toast_type, String toast) {
        this.code = code;
        this.msg = msg;
        this.toast_type = toast_type;
        this.toast = toast;
    }

    public int getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }


    /**
     * The toast field is exposed as getToastMsg/setToastMsg, and toast_type as
     * getToastType/setToastType.
     */
    public String getToastMsg() {
        return toast;
    }


    public int getToastType() {
        return toast_type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToastMsg(String toast) {
        this.toast = toast;
    }

    public void setToastType(int toast_type) {
        this.toast_type = toast_type;
    }

}
