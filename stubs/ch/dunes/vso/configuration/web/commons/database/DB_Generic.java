/*
 * Stand-in for the host configuration library's database: connection settings and the server schema
 * (PostgreSQL only). The database name is the saved datasource's, else the default "configurator".
 * The schema (SCHEMA below) is Vmo_ConfigItem, Vmo_WorkflowToken (workflow runs), Vmo_Task (tasks),
 * Vmo_SchemaVersion, whose one row records SCHEMA_VERSION, and license_record (licence records).
 */
package ch.dunes.vso.configuration.web.commons.database;

import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;
import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps connection settings and probes the live database: recordedVersion gives -1 while any of
 * the five TABLES is missing from the connection's schema, -2 on any SQLException, else
 * max(version), which is 0 when Vmo_SchemaVersion is empty because SQL max yields null and getInt
 * reads it as 0. getInstallNeeded is true only for -1; getUpdateNeeded for 0 through
 * SCHEMA_VERSION-1, so with SCHEMA_VERSION 1 only for 0. remoteInstallDb just calls
 * remoteUpdateDb, which runs each create-if-not-exists statement, replaces the version row and
 * commits. validateConfiguration reports one problem by SQLState: class 08 unreachable, class 28
 * refused, 3D000 missing database.
 */
public class DB_Generic {
    public static final String DEFAULT_DATABASE_NAME = "configurator";
    public static final int SCHEMA_VERSION = 1;

    static final String[] SCHEMA = {
        "create table if not exists Vmo_ConfigItem (id varchar(255) primary key,"
            + " configcategoryid varchar(255), name varchar(255), value varchar(4000), version integer)",
        "create table if not exists Vmo_WorkflowToken (id varchar(255) primary key,"
            + " workflowid varchar(255), state varchar(32))",
        "create table if not exists Vmo_Task (id varchar(255) primary key, name varchar(255),"
            + " state varchar(32))",
        "create table if not exists Vmo_SchemaVersion (version integer not null)",
        "create table if not exists license_record (license_string varchar(255), owner varchar(255),"
            + " plugin_target varchar(255), description varchar(1024))",
    };
    static final String[] TABLES = {"vmo_configitem", "vmo_workflowtoken", "vmo_task", "vmo_schemaversion", "license_record"};
    static final String SELECT_VERSION = "select max(version) from Vmo_SchemaVersion";
    static final String DELETE_VERSION = "delete from Vmo_SchemaVersion";
    static final String INSERT_VERSION = "insert into Vmo_SchemaVersion values (?)";

    private final String title;
    private final String website;
    private String instanceName;
    private String host;
    private String port;
    private String databaseName;
    private boolean useSSL;
    private String username;
    private String password;

    public DB_Generic(String title, String website) {
        this.title = title;
        this.website = website;
        DatasourceInformation saved = DatasourceConnectionUtil.getDatasourceInformation();
        databaseName = saved != null ? saved.getDatabase() : DEFAULT_DATABASE_NAME;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseTitle() {
        return title;
    }

    public String getDatabaseWebsite() {
        return website;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** These settings as the datasource the server would use. */
    DatasourceInformation toDatasourceInformation() {
        return new DatasourceInformation(host, port, databaseName, username, password, useSSL);
    }

    /** One problem per element: unreachable server, refused credentials or missing database. */
    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        List<ValidationElement> problems = new ArrayList<ValidationElement>();
        DatasourceConnectionFromXmlFile ds = new DatasourceConnectionFromXmlFile(toDatasourceInformation());
        try {
            ds.connect();
        } catch (SQLException e) {
            String state = e.getSQLState() == null ? "" : e.getSQLState();
            String where = host + ":" + port;
            if (state.startsWith("08")) {
                problems.add(new ValidationElement("Database server " + where, "is unreachable: " + e.getMessage()));
            } else if (state.startsWith("28")) {
                problems.add(new ValidationElement("User " + username, "was refused: " + e.getMessage()));
            } else if (state.equals("3D000")) {
                problems.add(new ValidationElement("Database " + databaseName, "does not exist on " + where));
            } else {
                problems.add(new ValidationElement("Database " + databaseName, e.getMessage()));
            }
        } finally {
            ds.close();
        }
        return problems;
    }

    private static final int UNREACHABLE = -2;
    private static final int NOT_INSTALLED = -1;

    /** The recorded schema version (0 when none), NOT_INSTALLED while a table is missing, or UNREACHABLE. */
    private int recordedVersion() {
        DatasourceConnectionFromXmlFile ds = new DatasourceConnectionFromXmlFile(toDatasourceInformation());
        try {
            Connection con = ds.connect();
            for (String table : TABLES) {
                try (ResultSet rs = con.getMetaData().getTables(null, con.getSchema(), table, null)) {
                    if (!rs.next()) {
                        return NOT_INSTALLED;
                    }
                }
            }
            try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(SELECT_VERSION)) {
                rs.next();
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            return UNREACHABLE;
        } finally {
            ds.close();
        }
    }

    /** True while the server's tables are missing from a reachable database. */
    public boolean getInstallNeeded() {
        return recordedVersion() == NOT_INSTALLED;
    }

    /** True while the recorded schema version is older than SCHEMA_VERSION. */
    public boolean getUpdateNeeded() {
        int version = recordedVersion();
        return version >= 0 && version < SCHEMA_VERSION;
    }

    public void remoteInstallDb() throws Exception {
        remoteUpdateDb();
    }

    /** Creates the missing tables and records SCHEMA_VERSION, in one transaction. */
    public void remoteUpdateDb() throws Exception {
        DatasourceConnectionFromXmlFile ds = new DatasourceConnectionFromXmlFile(toDatasourceInformation());
        try {
            Connection con = ds.connect();
            try (Statement st = con.createStatement()) {
                for (String sql : SCHEMA) {
                    st.executeUpdate(sql);
                }
                st.executeUpdate(DELETE_VERSION);
            }
            try (PreparedStatement ps = con.prepareStatement(INSERT_VERSION)) {
                ps.setInt(1, SCHEMA_VERSION);
                ps.executeUpdate();
            }
            con.commit();
        } finally {
            ds.close();
        }
    }

}
