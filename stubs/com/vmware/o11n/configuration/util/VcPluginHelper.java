/*
 * Stand-in for the host's VC plug-in settings writer: it writes <install>/app-server/conf/plugins/vc.properties
 * anew with one entry per VC URL, vc.N.url, vc.N.user and vc.N.port (N from 0).
 */
package com.vmware.o11n.configuration.util;

import ch.dunes.util.LinkedProperties;
import ch.dunes.util.VSOPathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public final class VcPluginHelper {
    public static void patchVcConfig(String user, String password, List<String> vcUrls, int port) throws Exception {
        Properties settings = new LinkedProperties();
        for (int i = 0; i < vcUrls.size(); i++) {
            settings.setProperty("vc." + i + ".url", vcUrls.get(i));
            settings.setProperty("vc." + i + ".user", user);
            settings.setProperty("vc." + i + ".port", String.valueOf(port));
        }
        File file = new File(VSOPathConstants.getInstallPath(), "app-server/conf/plugins/vc.properties");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        }
    }

}
