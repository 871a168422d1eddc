/*
 * Mutable JSON object that maps member names to elements in insertion order, storing JsonNull in
 * place of null so that no null value enters the map.
 */
package json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
    /**
     * The false argument makes Gson's LinkedTreeMap reject null values; add converts null to
     * JsonNull before it stores anything.
     */
    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>(false);

    @Override
    public boolean equals(Object obj) {
        // Equality compares the member maps by entries, so two objects with the same members in a
        // different order are equal.
        return obj == this || (obj instanceof JsonObject && ((JsonObject) obj).members.equals(this.members));
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    /**
     * Putting an existing name replaces its element while keeping the map's one entry for that
     * name.
     */
    public void add(String memberName, JsonElement member) {
        if (member == null) {
            member = JsonNull.INSTANCE;
        }
        members.put(memberName, member);
    }

    public void addProperty(String property, Number value) {
        JsonElement jsonPrimitive = value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
        add(property, jsonPrimitive);
    }

    public void addProperty(String property, String value) {
        JsonElement jsonPrimitive = value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
        add(property, jsonPrimitive);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }

    public boolean has(String memberName) {
        return members.containsKey(memberName);
    }

    public JsonElement remove(String property) {
        return members.remove(property);
    }
}
