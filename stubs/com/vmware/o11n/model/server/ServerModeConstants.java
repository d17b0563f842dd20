/* Stand-in for the host's server-mode setting names. */
package com.vmware.o11n.model.server;

public final class ServerModeConstants {
    public static String getConfigName(String key) {
        throw new UnsupportedOperationException("stand-in");
    }

}
