/*
 * Holds one name string, null until set, with no CgiProperties.
 */
package app.cgi;

public class NameRequest extends BaseRequest {
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
