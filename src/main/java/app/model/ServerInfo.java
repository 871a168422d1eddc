/*
 * Mutable holder for a server host, path and token, each assigned through its own setter.
 */
package app.model;

public class ServerInfo {


    private String host;
    private String path;
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
