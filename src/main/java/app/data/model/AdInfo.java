package app.data.model;

/**
 * One ad as the ad server lists it: where it shows, its picture and where a click leads.
 */
public class AdInfo {
    public long id;
    public String skipUrl;
    public String pic;
    public String adid;
    public int position;
    public String showPosition;
    public int order;
    public String clickNum;
    public String isJsonType;
}
