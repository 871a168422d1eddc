/*
 * Carries an app's name, version, channel and install type and maps them to a JSONObject under the
 * keys name, ver, channel and installType.
 */
package app.report;

import org.json.JSONObject;

public class AppInfo2 {
    private String channel;
    private int installType;
    private String name;
    private String version;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so unset string fields are
            // absent; an exception keeps only the keys written before it.
            json.put("name", getName());
            json.put("ver", getVersion());
            json.put("channel", getChannel());
            json.put("installType", getInstallType());
        } catch (Exception ignore) {

        }
        return json;
    }

    public String getChannel() {
        return channel;
    }

    public int getInstallType() {
        return installType;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
