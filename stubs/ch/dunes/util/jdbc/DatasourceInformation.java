/* Stand-in for the host's datasource settings: where and as whom the server reaches its database. */
package ch.dunes.util.jdbc;

public class DatasourceInformation {
    private final String host;
    private final String port;
    private final String database;
    private final String user;
    private final String password;
    private final boolean ssl;

    public DatasourceInformation(String host, String port, String database, String user,
        String password, boolean ssl) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.ssl = ssl;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSsl() {
        return ssl;
    }

    /** The PostgreSQL JDBC URL of this datasource. */
    public String getJdbcUrl() {
        return "jdbc:postgresql://" + host + ":" + port + "/" + database + "?ssl=" + ssl;
    }
}
