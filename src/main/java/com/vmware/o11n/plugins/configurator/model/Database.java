package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.configuration.web.commons.database.Config_Database;
import ch.dunes.vso.configuration.web.commons.database.DB_Generic;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.actions.DatabaseConfiguratorAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

/**
 * Facade over Config_Database. Almost every accessor dereferences cdb.getCurrentDB(), so they
 * throw NullPointerException if no current database is set.
 */
@VsoObject(description = "VSO Database Object")
@VsoFinder(
name = Database.TYPE,
image = "images/database-32x32.gif",
idAccessor = "getId()"
)
public class Database extends BasePluginItem {

    public final static String TYPE = "Database";
    private String id = TYPE;
    /**
     * Database settings
     */
    private volatile Config_Database cdb;
    private final IPluginNotificationHandler notificationHandler;

    public Database(
            IPluginNotificationHandler notificationHandler) {
        // Order does not matter here, because initialize() does not touch the notification
        // handler.
        initialize();
        this.notificationHandler = notificationHandler;
    }

    /**
     * Assigns a new Config_Database. This drops any values set earlier and any delegate passed to
     * setDelegate().
     */
    private void initialize() {
        this.cdb = new Config_Database();
    }

    @VsoMethod
    public void setCurrentDB(String currentDB) {
        // The same DB_Generic instance becomes both the current and the validated database, so
        // validation checks exactly what is being edited.
        DB_Generic db = cdb.getDBFactory().getForName(currentDB);
        cdb.setCurrentDB(db);
        cdb.setValidateDB(db);
    }

    @VsoMethod
    public DB_Generic getCurrentDB() {
        return cdb.getCurrentDB();
    }

    @VsoMethod
    public void setInstanceName(String instName) {
        cdb.getCurrentDB().setInstanceName(instName);
    }

    
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getInstanceName() {
        return cdb.getCurrentDB().getInstanceName();
    }

    @VsoMethod
    public void setHost(String host) {
        cdb.getCurrentDB().setHost(host);
    }

    /*
     * Set the database port.
     * 
     * @param port	the port number.
     */
    @VsoMethod
    public void setPort(int port) {
        // The delegate holds the port as a string, for example 5432 becomes "5432".
        cdb.getCurrentDB().setPort("" + port);
    }

 
    /*
     * Get the database name.
     * 
     * @return	The database name set by the user or default set by the server.
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getDatabaseName() {
        return cdb.getCurrentDB().getDatabaseName();
    }

    /**
     * Gets the actual database name
     * @return Name of database
     */
    @VsoMethod
    public String getDatabaseTitle() {
        return cdb.getCurrentDB().getDatabaseTitle();
    }

    /**
     * Gets the database website.
     * @return web site
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getDatabaseWebsite() {
        return cdb.getCurrentDB().getDatabaseWebsite();
    }

    /*
     * Get the database hostname.
     * 
     * @return The database hostname.
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getHost() {
        return cdb.getCurrentDB().getHost();
    }

    /*
     * Get the port number of the database configuration.
     * 
     * @return The port number as an <code>int</code>.
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public int getPort() {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so all of those cases return 0.
            return Integer.parseInt(cdb.getCurrentDB().getPort());
        } catch (NumberFormatException e) {
            // return the default value if the port number is unintelligable.
            return 0;
        }
    }

 

    /*
     *  Is SSL enabled
     *  @return boolean
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public boolean isSslEnabled() {
        return cdb.getCurrentDB().isUseSSL();
    }

    /**
     * Set ssl enabled
     * @param ssl boolean
     */
    @VsoMethod
    public void setSslEnabled(boolean ssl) {
        cdb.getCurrentDB().setUseSSL(ssl);
    }

    /*
     * Set the database user.
     * 
     * @param theName	the user name.
     */
    @VsoMethod
    public void setUser(String theName) {
        cdb.getCurrentDB().setUsername(theName);
    }

    /*
     * Get the database user.
     * 
     * @return The database user name.
     */
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getUser() {
        return cdb.getCurrentDB().getUsername();
    }
    
    @VsoMethod
    public void setPassword(String name) {
        cdb.getCurrentDB().setPassword(name);
    }
        
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getPassword() {
        // The stored password is never returned. The same mask is returned whether or not a
        // password was set.
        return "*****";
    }

    @Override
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getId() {
        return id;
    }

    @Override
    @VsoMethod
    @VsoProperty(
            readOnly = true)
    public String getType() {
        return TYPE;
    }

    @VsoProperty(
    readOnly = true)
    @Override
    public String getDisplayName() {
        return TYPE + " Settings";
    }
    
     public Config_Database getDelegate() {
        return cdb;
    }

    /**
     * A delegate set here is replaced by a new Config_Database on the next invalidate().
     */
    public void setDelegate(Config_Database cdb) {
        this.cdb = cdb;
    }

    @VsoMethod(description = "Gets the DB configuration action.")
    public DatabaseConfiguratorAction getDatabaseConfiguratorAction() {
        return new DatabaseConfiguratorAction(this, notificationHandler);
    }
    
  
    @Override
    public void invalidate() {
        // Drops the current delegate, including every value set through this object.
        initialize();
    }
}
