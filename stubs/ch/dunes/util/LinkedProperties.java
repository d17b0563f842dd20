/* Stand-in for the host's properties that keep their keys in insertion order. */
package ch.dunes.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LinkedProperties extends Properties {
    private final Set<Object> order = new LinkedHashSet<Object>();

    @Override
    public synchronized Object put(Object key, Object value) {
        order.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized Object remove(Object key) {
        order.remove(key);
        return super.remove(key);
    }

    /**
     * A fresh snapshot in insertion order, not the live view java.util.Properties returns.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        Set<Map.Entry<Object, Object>> entries = new LinkedHashSet<Map.Entry<Object, Object>>();
        for (Object key : order) {
            entries.add(new java.util.AbstractMap.SimpleImmutableEntry<Object, Object>(key, get(key)));
        }
        return entries;
    }
}
