/*
 * Stand-in for the host's datasource settings file, <install>/app-server/conf/datasource.xml (a
 * properties XML file: host, port, database, user, password, ssl).
 */
package ch.dunes.util.jdbc;

import ch.dunes.util.VSOPathConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class DatasourceConnectionUtil {

    private DatasourceConnectionUtil() {
    }

    private static File getFile() {
        return new File(VSOPathConstants.getInstallPath(), "app-server/conf/datasource.xml");
    }

    /** The saved datasource, null while none is saved. */
    public static DatasourceInformation getDatasourceInformation() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.loadFromXML(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new DatasourceInformation(p.getProperty("host"), p.getProperty("port"),
            p.getProperty("database"), p.getProperty("user"), p.getProperty("password"),
            Boolean.parseBoolean(p.getProperty("ssl")));
    }

    public static void saveDatasourceInformation(DatasourceInformation info) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", info.getHost());
        p.setProperty("port", info.getPort());
        p.setProperty("database", info.getDatabase());
        p.setProperty("user", info.getUser());
        p.setProperty("password", info.getPassword() == null ? "" : info.getPassword());
        p.setProperty("ssl", String.valueOf(info.isSsl()));
        File file = getFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.storeToXML(out, null);
        }
    }
}
