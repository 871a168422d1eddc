/*
 * Plain mutable holder for visibility and state flags, a tag, a code with its message, and an id
 * array; it has no behavior.
 */
package app.model3;

public final class ConfigData {

    public boolean visible;
    public boolean enabled;
    public boolean checked;
    public boolean locked;
    public String tag;
    public int code;
    public String message;
    public int[] ids;
}
