package app.caraudio;

/**
 * One car sound effect: its id, its own name and the name of the car model it was tuned for.
 */
public class PeldeFenInfo {

    private int id;
    private String name;
    private String carName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
