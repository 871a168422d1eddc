/*
 * Stores values under string keys in a HashMap, where put adds or replaces an entry. clone builds
 * a new holder that maps the same keys to the same value objects.
 */
package cn.zenrevik.unkeep.base.bean.quku;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValueHolder {

    private Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public ValueHolder clone() {
        // Values are shared rather than copied, so changing a mutable value through the clone also
        // changes it in the original.
        ValueHolder holder = new ValueHolder();
        Iterator<String> iterator = this.values.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            holder.put(key, this.values.get(key));
        }
        return holder;
    }

    public void put(String key, Object value) {
        this.values.put(key, value);
    }
}
