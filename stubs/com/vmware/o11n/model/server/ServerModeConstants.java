/* Stand-in for the host's server-mode setting names: the config name stored beside each key. */
package com.vmware.o11n.model.server;

import java.util.Map;

public final class ServerModeConstants {
    private static final Map<String, String> CONFIG_NAMES = Map.of(
        "com.vmware.o11n.server.mode", "Server mode",
        "com.vmware.o11n.cluster.active.nodes", "Number of active nodes",
        "com.vmware.o11n.cluster.heartbeat.interval", "Heartbeat interval",
        "com.vmware.o11n.cluster.failover.heartbeats", "Number of failover heartbeats");

    private ServerModeConstants() {
    }

    /** The config name of a key, null for an unknown key. */
    public static String getConfigName(String key) {
        return CONFIG_NAMES.get(key);
    }

}
