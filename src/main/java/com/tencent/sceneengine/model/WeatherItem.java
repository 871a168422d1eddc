/*
 * Plain mutable holder for one weather report, with a getter and setter per field and no
 * validation or conversion between them. Every field, numeric readings and ids included, is a
 * String that stays null until its setter is called.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

@Keep
public class WeatherItem {
    /**
     * Readings are kept as text, so units and number formats are whatever the supplier sends;
     * parse them before comparing or doing arithmetic.
     */
    private String temperature;//气温
    private String windDirection;//风向
    private String windForce;//风强
    private String humidity;//湿度
    private String cloudage;//总云量
    private String precipitation;//降水量
    private String phenomenon;//天气现象
    /**
     * Id fields sit beside their text counterparts, and setting one does not update the other, so
     * the two can disagree if only one of them is set.
     */
    private String phenomenonId;//天气现象id
    private String windDirectionId;//风向ID
    private String windForceId;//风强ID
    /**
     * Stored exactly as given; no date parsing happens here, so its format follows the source.
     */
    private String publishTime;//发布时间


    public String getCloudage() {
        return cloudage;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPhenomenon() {
        return phenomenon;
    }

    public String getPhenomenonId() {
        return phenomenonId;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionId() {
        return windDirectionId;
    }

    public String getWindForce() {
        return windForce;
    }

    public String getWindForceId() {
        return windForceId;
    }


    public void setCloudage(String cloudage) {
        this.cloudage = cloudage;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPhenomenon(String phenomenon) {
        this.phenomenon = phenomenon;
    }

    public void setPhenomenonId(String phenomenonId) {
        this.phenomenonId = phenomenonId;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionId(String windDirectionId) {
        this.windDirectionId = windDirectionId;
    }

    public void setWindForce(String windForce) {
        this.windForce = windForce;
    }

    public void setWindForceId(String windForceId) {
        this.windForceId = windForceId;
    }

}
