/*
 * Stand-in for the host's install-path constants. The install folder is named by the system
 * property "configurator.install" (default: the folder "install" in the working directory); every
 * host file the stand-ins keep lives under it.
 */
package ch.dunes.util;

import java.io.File;

public final class VSOPathConstants {

    private VSOPathConstants() {
    }

    public static String getInstallPath() {
        return new File(System.getProperty("configurator.install", "install")).getAbsolutePath();
    }

    public static String getCafePropertiesPath() {
        return confFile("cafe.properties");
    }

    public static String getSSOPropertyFileName() {
        return confFile("sso.properties");
    }

    /** A file of the server's conf folder; the folder is created when missing. */
    private static String confFile(String name) {
        File conf = new File(getInstallPath(), "app-server/conf");
        conf.mkdirs();
        return new File(conf, name).getPath();
    }
}
