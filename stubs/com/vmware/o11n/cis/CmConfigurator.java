/* Stand-in for the host's component-manager URL setting. */
package com.vmware.o11n.cis;

public final class CmConfigurator {
    public static void persistCmUri(String cmUri) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static String readCmUri() {
        throw new UnsupportedOperationException("stand-in");
    }

}
