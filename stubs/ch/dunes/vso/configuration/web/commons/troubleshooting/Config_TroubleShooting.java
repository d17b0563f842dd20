/*
 * Stand-in for the host configuration library's troubleshooting actions, on the stand-in server's
 * own state: workflow runs (Vmo_WorkflowToken; "cancel" sets every run not completed, failed or
 * canceled to canceled) and tasks (Vmo_Task; "suspend" sets them suspended) of the saved datasource, the
 * temporary folder <install>/app-server/temp, and the server setting "plugins.reinstall=true" in
 * vmo.properties, which asks for the plug-in library's reinstallation at the next server start.
 */
package ch.dunes.vso.configuration.web.commons.troubleshooting;

import ch.dunes.util.VSOPathConstants;
import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;
import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;

import com.vmware.o11n.configuration.VcoConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.stream.Stream;

public class Config_TroubleShooting {
    public static final String REINSTALL_SETTING = "plugins.reinstall";

    /** Runs that are not finished are pending: they become canceled. */
    private static final String CANCEL_PENDING =
        "update Vmo_WorkflowToken set state = ? where state not in (?, ?, ?)";
    private static final String REMOVE_RUNS = "delete from Vmo_WorkflowToken";
    private static final String SUSPEND_TASKS = "update Vmo_Task set state = ? where state <> ?";

    /** "cancel", "remove" or "suspend"; false when it can't (unknown action, no datasource, database error). */
    public boolean remoteAction(String action) {
        DatasourceInformation info = DatasourceConnectionUtil.getDatasourceInformation();
        if (info == null) {
            return false;
        }
        DatasourceConnectionFromXmlFile ds = new DatasourceConnectionFromXmlFile(info);
        try {
            Connection con = ds.connect();
            PreparedStatement ps;
            if ("cancel".equals(action)) {
                ps = con.prepareStatement(CANCEL_PENDING);
                ps.setString(1, "canceled");
                ps.setString(2, "completed");
                ps.setString(3, "failed");
                ps.setString(4, "canceled");
            } else if ("remove".equals(action)) {
                ps = con.prepareStatement(REMOVE_RUNS);
            } else if ("suspend".equals(action)) {
                ps = con.prepareStatement(SUSPEND_TASKS);
                ps.setString(1, "suspended");
                ps.setString(2, "suspended");
            } else {
                return false;
            }
            try (ps) {
                ps.executeUpdate();
            }
            con.commit();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            ds.close();
        }
    }

    /** Empties the server's temporary folder: null, or the failure text. */
    public String remoteCleanServer() {
        Path temp = new File(VSOPathConstants.getInstallPath(), "app-server/temp").toPath();
        if (!Files.isDirectory(temp)) {
            return null;
        }
        try (Stream<Path> paths = Files.walk(temp)) {
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                if (!p.equals(temp)) {
                    Files.delete(p);
                }
            }
            return null;
        } catch (IOException e) {
            return e.toString();
        }
    }

    /** Marks the plug-in library for reinstallation at the next server start: null, or the failure text. */
    public String remoteForceReinstallPluginLibrary() {
        try {
            VcoConfiguration conf = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath());
            conf.getProperties().setProperty(REINSTALL_SETTING, "true");
            conf.store();
            return null;
        } catch (IOException | UncheckedIOException e) {
            return e.toString();
        }
    }

}
