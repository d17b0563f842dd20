/* Stand-in for the host configuration library's database settings. */
package ch.dunes.vso.configuration.web.commons.database;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

public class Config_Database {
    public DBFactory getDBFactory() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void initialize(ConfigurationEntry entry) {
        throw new UnsupportedOperationException("stand-in");
    }

    public DB_Generic getCurrentDB() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setCurrentDB(DB_Generic db) {
        throw new UnsupportedOperationException("stand-in");
    }

    public DB_Generic getValidateDB() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setValidateDB(DB_Generic db) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean saveState() {
        throw new UnsupportedOperationException("stand-in");
    }

}
