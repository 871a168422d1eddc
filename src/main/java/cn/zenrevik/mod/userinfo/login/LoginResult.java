package cn.zenrevik.mod.userinfo.login;

/**
 * Outcome of one QR login poll (ScanQrCodeMgr.checkResult). States: 1 logged in, 2 waiting for
 * confirmation, 3 QR code expired, 4 error.
 */
public class LoginResult {

    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
