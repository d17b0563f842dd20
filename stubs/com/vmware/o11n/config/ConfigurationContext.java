/* Stand-in for the host's configuration context. */
package com.vmware.o11n.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationContext implements IConfigurationContext {
    private final Map<String, String> values = new HashMap<String, String>();

    @Override
    public void set(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String get(String key) {
        return values.get(key);
    }
}
