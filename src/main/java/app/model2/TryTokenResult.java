/*
 * Result wrapper pairing an int code with a TryTokenInfoChild; tokenInfo is null until set, so
 * check it before reading tokens.
 */
package app.model2;

public class TryTokenResult {
    private int code;
    private TryTokenInfoChild tokenInfo;

    public int getCode() {
        return this.code;
    }

    public TryTokenInfoChild getTokenInfo() {
        return this.tokenInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTokenInfo(TryTokenInfoChild tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
