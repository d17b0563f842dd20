/* Stand-in for the host's configuration context: named settings handed to a service. */
package com.vmware.o11n.config;

public interface IConfigurationContext {
    void set(String key, String value);

    String get(String key);
}
