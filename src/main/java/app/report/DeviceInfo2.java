/*
 * Collects device and connection details (screen size, ppi, OS, hardware, identifiers and network)
 * and writes them into a flat JSONObject keyed by short lower-case names.
 */
package app.report;

import org.json.JSONObject;

public class DeviceInfo2 {
    private int carrier;
    private int connectionType;
    private int deviceType;
    private int height;
    private String hwv;
    private String imei;
    private String ip;
    private String mac;
    private String make;
    private String model;
    private String os;
    private String osv;
    /**
     * ppi, width and height default to 0 until set, and 0 is written as is.
     */
    private int ppi;
    private int width;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // Exceptions are swallowed, so a failure returns whatever keys were added before it.
        try {
            // geo is always an empty object; this class holds no location data.
            object.putOpt("geo", new JSONObject());
            // putOpt skips null values, so unset string fields are omitted, while int fields are
            // always written and default to 0.
            object.putOpt("ip", getIp());
            object.putOpt("devicetype", getDeviceType());
            object.putOpt("make", getMake());
            object.putOpt("model", getModel());
            object.putOpt("os", getOs());
            object.putOpt("osv", getOsv());
            object.putOpt("hwv", getHwv());
            // Height and width go under the keys h and w.
            object.putOpt("h", getHeight());
            object.putOpt("w", getWidth());
            object.putOpt("ppi", getPpi());
            object.putOpt("carrier", getCarrier());
            object.putOpt("connectiontype", getConnectionType());
            object.putOpt("imei", getImei());
            object.putOpt("mac", getMac());
        } catch (Exception ignored) {
        }
        return object;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    public int getCarrier() {
        return carrier;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getHeight() {
        return height;
    }

    public String getHwv() {
        return hwv;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public int getPpi() {
        return ppi;
    }

    public int getWidth() {
        return width;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHwv(String hwv) {
        this.hwv = hwv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }
}
