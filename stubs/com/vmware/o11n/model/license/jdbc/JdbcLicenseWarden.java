/* Stand-in for the host's licence records in the database. */
package com.vmware.o11n.model.license.jdbc;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;

public class JdbcLicenseWarden {
    public JdbcLicenseWarden(DatasourceConnectionFromXmlFile connection) {
    }

    public boolean insertLicenseElement(LicenseElement element) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
