/*
 * Stand-in for the host's licence records in the database: the table license_record
 * (license_string, owner, plugin_target, description) of the stand-in schema (DB_Generic).
 */
package com.vmware.o11n.model.license.jdbc;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class JdbcLicenseWarden {
    private final DatasourceConnectionFromXmlFile connection;

    public JdbcLicenseWarden(DatasourceConnectionFromXmlFile connection) {
        this.connection = connection;
    }

    public boolean insertLicenseElement(LicenseElement element) throws Exception {
        Connection c = connection.getConnection();
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO license_record"
            + " (license_string, owner, plugin_target, description) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, element.getLicenseString());
            ps.setString(2, element.getOwner());
            ps.setString(3, element.getPluginTarget());
            ps.setString(4, element.getLicenseDescription());
            boolean inserted = ps.executeUpdate() == 1;
            c.commit();
            return inserted;
        }
    }

}
