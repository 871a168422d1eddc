/*
 * Abstract holder for a name and URL supplied by subclass constructors.
 */
package app.settings;

public abstract class BaseInfo {

    private String name;
    private String url;

    public BaseInfo(String name, String url) {

        this.name = name;
        this.url = url;
    }

}
