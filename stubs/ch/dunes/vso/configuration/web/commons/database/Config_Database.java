/*
 * Stand-in for the host configuration library's database settings: starts from the datasource
 * saved by DatasourceConnectionUtil and saves the current database there.
 */
package ch.dunes.vso.configuration.web.commons.database;

import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

import java.io.IOException;

public class Config_Database {
    private final DBFactory factory = new DBFactory();
    private ConfigurationEntry entry;
    private DB_Generic currentDB;
    private DB_Generic validateDB;

    public Config_Database() {
        DatasourceInformation saved = DatasourceConnectionUtil.getDatasourceInformation();
        if (saved != null) {
            currentDB = factory.getForName(DBFactory.POSTGRESQL);
            currentDB.setHost(saved.getHost());
            currentDB.setPort(saved.getPort());
            currentDB.setUsername(saved.getUser());
            currentDB.setPassword(saved.getPassword());
            currentDB.setUseSSL(saved.isSsl());
            validateDB = currentDB;
        }
    }

    public DBFactory getDBFactory() {
        return factory;
    }

    /** Binds the entry; the settings edited so far are kept. */
    public void initialize(ConfigurationEntry entry) {
        this.entry = entry;
    }

    public DB_Generic getCurrentDB() {
        return currentDB;
    }

    public void setCurrentDB(DB_Generic db) {
        this.currentDB = db;
    }

    public DB_Generic getValidateDB() {
        return validateDB;
    }

    public void setValidateDB(DB_Generic db) {
        this.validateDB = db;
    }

    /** Saves the current database as the server's datasource; false when none is set or it fails validation. */
    public boolean saveState() {
        if (currentDB == null || !currentDB.validateConfiguration(entry).isEmpty()) {
            return false;
        }
        try {
            DatasourceConnectionUtil.saveDatasourceInformation(currentDB.toDatasourceInformation());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
