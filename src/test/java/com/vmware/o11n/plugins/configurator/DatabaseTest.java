package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;

import com.vmware.o11n.plugins.configurator.actions.DatabaseConfiguratorAction;
import com.vmware.o11n.plugins.configurator.actions.ServerAvailabilityAction;
import com.vmware.o11n.plugins.configurator.model.Database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseTest {
    /**
     * The process id keeps the name different for each JVM, as in "dbtest_4242".
     */
    static final String DB = "dbtest_" + ProcessHandle.current().pid();
    static HostFixture f;

    /** Runs one statement as the test role; returns the first column of the first row of a query. */
    static String sql(String db, String statement) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + db,
                "configurator", "configurator"); Statement st = c.createStatement()) {
            // Opens a new connection for every statement; execute returns false for updates and
            // DDL, which give null, and a query with no rows also gives null.
            if (!st.execute(statement)) {
                return null;
            }
            ResultSet rs = st.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A fresh scratch database, saved as the server's datasource under host "localhost". */
    static void saveScratch(String db) throws Exception {
        // Created from within the "configurator" database because the scratch one does not exist
        // yet.
        sql("configurator", "create database " + db);
        DatasourceConnectionUtil.saveDatasourceInformation(
            new DatasourceInformation("localhost", "5432", db, "configurator", "configurator", false));
    }

    @BeforeClass
    public static void setUp() throws Exception {
        f = new HostFixture();
        saveScratch(DB);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // "with (force)" drops the database even while connections opened by the plug-in are still
        // open.
        sql("configurator", "drop database if exists " + DB + " with (force)");
    }

    private static DatabaseConfiguratorAction action(String password) {
        DatabaseConfiguratorAction a = f.config().getDatabase().getDatabaseConfiguratorAction();
        Database m = a.getModel();
        m.setCurrentDB("PostgreSQL");
        m.setHost("127.0.0.1");
        m.setPort(5432);
        m.setUser("configurator");
        m.setPassword(password);
        return a;
    }

    @Test
    public void a_configureInstallsAndSaves() throws Exception {
        DatabaseConfiguratorAction wrong = action("wrong");
        // validate reports the refused login, and the failed execute leaves the saved datasource
        // host at "localhost".
        assertTrue(wrong.validate(), wrong.validate().contains("User configurator was refused"));
        assertNotNull(wrong.execute());
        assertEquals("localhost", DatasourceConnectionUtil.getDatasourceInformation().getHost());

        DatabaseConfiguratorAction a = action("configurator");
        // The scratch database is empty, so the model asks for an install.
        assertTrue(a.getModel().getCurrentDB().getInstallNeeded());
        assertNull(a.validate());
        assertNull(a.execute());
        Database d = f.config().getDatabase();
        assertEquals("127.0.0.1", d.getHost());
        assertEquals(5432, d.getPort());
        assertEquals("configurator", d.getUser());
        // The action never sets the database name; it comes from the datasource saved in setUp.
        assertEquals(DB, d.getDatabaseName());
        assertFalse(d.getCurrentDB().getInstallNeeded());
        // The install records schema version 1.
        assertEquals("1", sql(DB, "select version from Vmo_SchemaVersion"));

        // an older recorded schema is brought up to date by execute, not by validate
        sql(DB, "update Vmo_SchemaVersion set version = 0");
        // The existing model sees the lowered version at once, without being fetched again.
        assertTrue(d.getCurrentDB().getUpdateNeeded());
        DatabaseConfiguratorAction update = action("configurator");
        assertNull(update.validate());
        // validate leaves the recorded version as it was.
        assertEquals("0", sql(DB, "select version from Vmo_SchemaVersion"));
        assertNull(update.execute());
        assertEquals("1", sql(DB, "select version from Vmo_SchemaVersion"));
    }

    @Test
    public void b_serverModeRows() throws Exception {
        // Counts the cluster-category config rows: 1 in standalone mode, and 4 once cluster mode
        // is saved with two active nodes.
        String count = "select count(*) from Vmo_ConfigItem where configcategoryid = 'cat_cluster'";
        ServerAvailabilityAction s = f.config().getServerAvailabilityAction();
        assertEquals("ServerAvailability", s.getModel().getType());
        // The default model saves standalone mode.
        assertNull(s.execute());
        assertEquals("1", sql(DB, count));
        assertEquals("standalone", sql(DB, "select value from Vmo_ConfigItem where id = 'com.vmware.o11n.server.mode'"));

        s.getModel().setClusterMode(true);
        s.getModel().setActiveNodes(2);
        assertNull(s.execute());
        assertEquals("4", sql(DB, count));
        assertEquals("Number of active nodes",
            sql(DB, "select name from Vmo_ConfigItem where id = 'com.vmware.o11n.cluster.active.nodes'"));

        // execute rejects 999 ms with a heartbeat message; 5000 passes that check, and 0 active
        // nodes is then rejected.
        s.getModel().setHeartbeatInterval(999);
        assertTrue(s.execute().startsWith("The heartbeat interval"));
        s.getModel().setHeartbeatInterval(5000);
        s.getModel().setActiveNodes(0);
        assertTrue(s.execute().startsWith("The number of active nodes"));
        // The rejected execute left the earlier value of 2 in place.
        assertEquals("2", sql(DB, "select value from Vmo_ConfigItem where id = 'com.vmware.o11n.cluster.active.nodes'"));
    }

    @Test
    public void c_missingDatabaseIsReported() throws Exception {
        // Points the datasource at a database name that was never created.
        DatasourceConnectionUtil.saveDatasourceInformation(
            new DatasourceInformation("localhost", "5432", DB + "_none", "configurator", "configurator", false));
        String message = action("configurator").validate();
        assertTrue(message, message.contains("Database " + DB + "_none does not exist"));
        // Reporting the missing database does not create it.
        assertNull(sql("configurator", "select datname from pg_database where datname = '" + DB + "_none'"));
    }
}
