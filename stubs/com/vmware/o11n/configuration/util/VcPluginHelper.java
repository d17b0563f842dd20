/* Stand-in for the host's VC plug-in settings writer. */
package com.vmware.o11n.configuration.util;

import java.util.List;

public final class VcPluginHelper {
    public static void patchVcConfig(String user, String password, List<String> vcUrls, int port) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
