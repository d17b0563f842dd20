/*
 * Runs the troubleshooting action's recovery modes against the shared fixture. The tests run in
 * name order because b_ configures the database under this class's name before reaching the
 * database-backed modes, while a_ expects none configured yet. DB carries the process id, so
 * parallel runs get separate databases, and tearDown drops it at the end. The service status
 * property stands for a running service in some steps and is cleared after every test.
 */
package com.vmware.o11n.plugins.configurator;

import static com.vmware.o11n.plugins.configurator.DatabaseTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.o11n.plugins.configurator.actions.TroubleShootingAction;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TroubleShootingTest {
    /**
     * e.g. tstest_4711 in a process with id 4711.
     */
    static final String DB = "tstest_" + ProcessHandle.current().pid();
    static HostFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new HostFixture();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // WITH (FORCE) drops the database even while connections to it are still open.
        sql("configurator", "drop database if exists " + DB + " with (force)");
    }

    /**
     * Clears the status even when a test fails midway, so the next test starts with it unset.
     */
    @After
    public void serviceStopped() {
        System.clearProperty("configurator.service.status");
    }

    /**
     * Each call fetches the action from the fixture and sets the mode before execute; null means
     * success.
     */
    private static String run(String mode) {
        TroubleShootingAction a = f.config().getTroubleShootingAction();
        a.setRecoveryAction(mode);
        return a.execute();
    }

    private static String state(String table, String id) throws Exception {
        return sql(DB, "select state from " + table + " where id = '" + id + "'");
    }

    @Test
    public void a_cancelFailsWithoutDatabase() {
        // With no database configured yet, cancel reports an error instead of touching any tokens.
        assertEquals("Cannot cancel the pending workflows.", run("cancel"));
    }

    @Test
    public void b_runsAndTasks() throws Exception {
        // Saves the scratch settings for DB, and executing the database action must return null
        // before any rows can be inserted.
        DatabaseTest.saveScratch(DB);
        assertNull(f.config().getDatabase().getDatabaseConfiguratorAction().execute());
        sql(DB, "insert into Vmo_WorkflowToken values ('r1', 'w', 'running'), ('r2', 'w', 'completed'),"
            + " ('r3', 'w', 'waiting')");
        sql(DB, "insert into Vmo_Task values ('t1', 'n', 'scheduled')");

        // Cancel turns running and waiting tokens into canceled and leaves completed ones as they
        // are.
        assertNull(run("cancel"));
        assertEquals("canceled", state("Vmo_WorkflowToken", "r1"));
        assertEquals("completed", state("Vmo_WorkflowToken", "r2"));
        assertEquals("canceled", state("Vmo_WorkflowToken", "r3"));

        // With status 4 set, suspend succeeds but asks for a restart.
        System.setProperty("configurator.service.status", "4");
        assertTrue(run("suspend").startsWith("The tasks were suspended; restart"));
        assertEquals("suspended", state("Vmo_Task", "t1"));

        assertNull(run("remove"));
        // Remove deletes every token, whatever its state.
        assertEquals("0", sql(DB, "select count(*) from Vmo_WorkflowToken"));
    }

    @Test
    public void c_cleanAndReinstall() throws Exception {
        File temp = new File(f.install, "app-server/temp");
        // A nested file checks that clean empties subfolders too.
        new File(temp, "sub").mkdirs();
        Files.writeString(new File(temp, "sub/a.tmp").toPath(), "x");

        System.setProperty("configurator.service.status", "4");
        // While the status property is set, clean refuses and the file stays.
        assertEquals("Stop the server service before cleaning its temporary files.", run("clean"));
        assertTrue(new File(temp, "sub/a.tmp").exists());
        System.clearProperty("configurator.service.status");
        assertNull(run("clean"));
        assertTrue(temp.isDirectory());
        // Clean empties temp but keeps the folder itself.
        assertEquals(0, temp.list().length);

        assertNull(run("reinstall"));
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(new File(f.install, "app-server/conf/vmo.properties"))) {
            settings.load(in);
        }
        // Reinstall is requested through a flag in vmo.properties.
        assertEquals("true", settings.getProperty("plugins.reinstall"));
    }
}
