package cn.zenrevik.base.bean.fm;

/**
 * A region of the radio page whose local stations can be listed.
 */
public class Location {
    private Integer locationId = 0;
    private String name;

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
