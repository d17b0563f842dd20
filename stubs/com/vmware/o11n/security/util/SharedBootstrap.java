/*
 * Stand-in for the host's shared bean registry. The sign-in services it hands out are plain
 * in-process stand-ins that answer from the sign-in directory file <install>/directory.properties:
 *   system.tenant=TENANT
 *   user.NAME=PASSWORD
 *   group.DOMAIN\\GROUP=NAME,NAME
 */
package com.vmware.o11n.security.util;

import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.configuration.cm.CisService;
import com.vmware.o11n.configuration.cm.ICisService;
import com.vmware.o11n.security.services.SsoServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class SharedBootstrap {
    private static final SsoServices SSO_SERVICES = new SsoServices();

    private SharedBootstrap() {
    }

    public static <T> T getBean(Class<T> type) {
        return getBean(null, type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        if (type == ICisService.class) {
            return type.cast(new CisService());
        }
        return type.cast(SSO_SERVICES);
    }

    /** The sign-in directory, read anew on each call; empty while the file is missing. */
    public static Properties directory() {
        Properties directory = new Properties();
        File file = new File(VSOPathConstants.getInstallPath(), "directory.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                directory.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return directory;
    }

    /** Throws SecurityException unless the directory holds the user with that password. */
    public static void checkCredentials(String user, String password) {
        String expected = directory().getProperty("user." + user);
        if (expected == null || !expected.equals(password)) {
            throw new SecurityException("Invalid credentials for user " + user);
        }
    }
}
