/*
 * Plain holder for three config values: two integer frequencies and a failure tracking URL. They
 * are set and read back with no validation or shared state. The integers stay 0 and the URL stays
 * null until set, and toString prints all three for logging.
 */
package app.ad2;

public class ConfigEntity {

    private int frequency;
    private int configFrequency;
    private String failTrackingUrl;

    public int getConfigFrequency() {
        return configFrequency;
    }

    public String getFailTrackingUrl() {
        return failTrackingUrl;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setConfigFrequency(int configFrequency) {
        this.configFrequency = configFrequency;
    }

    public void setFailTrackingUrl(String failTrackingUrl) {
        this.failTrackingUrl = failTrackingUrl;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public String toString() {
        return "ConfigEntity{" +
                "frequency=" + frequency +
                ", configFrequency=" + configFrequency +
                ", failTrackingUrl='" + failTrackingUrl + '\'' +
                '}';
    }
}
