/* Stand-in for the host configuration library's troubleshooting actions. */
package ch.dunes.vso.configuration.web.commons.troubleshooting;

public class Config_TroubleShooting {
    public boolean remoteAction(String action) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String remoteCleanServer() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String remoteForceReinstallPluginLibrary() {
        throw new UnsupportedOperationException("stand-in");
    }

}
