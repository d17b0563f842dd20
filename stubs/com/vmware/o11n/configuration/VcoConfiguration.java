/*
 * Stand-in for the host's server settings: the properties file
 * <install>/app-server/conf/vmo.properties, read on creation and written by store().
 */
package com.vmware.o11n.configuration;

import ch.dunes.util.LinkedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class VcoConfiguration {
    private final File file;
    private Properties properties = new LinkedProperties();

    private VcoConfiguration(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static VcoConfiguration getVcoConfiguration(String installPath) {
        return new VcoConfiguration(new File(installPath, "app-server/conf/vmo.properties"));
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void store() throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }
}
