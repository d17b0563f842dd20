/* Stand-in for the host's JDBC connection to the saved datasource (PostgreSQL, auto-commit off). */
package ch.dunes.util.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatasourceConnectionFromXmlFile {
    private final DatasourceInformation info;
    private Connection connection;

    public DatasourceConnectionFromXmlFile(DatasourceInformation info) {
        this.info = info;
    }

    public Connection connect() throws SQLException {
        if (info == null) {
            throw new SQLException("No datasource is configured");
        }
        connection = DriverManager.getConnection(info.getJdbcUrl(), info.getUser(), info.getPassword());
        connection.setAutoCommit(false);
        return connection;
    }

    public Connection getConnection() throws SQLException {
        return connection != null ? connection : connect();
    }

    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // closing a broken connection has nothing left to release
            }
            connection = null;
        }
    }
}
