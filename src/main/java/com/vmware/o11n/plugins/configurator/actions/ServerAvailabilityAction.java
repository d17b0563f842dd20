/*
 * Validates cluster availability settings and saves the server mode into the Vmo_ConfigItem table
 * under the "cat_cluster" category. validate checks numeric ranges only in cluster mode. execute
 * calls validate first, turns the model into mode properties and hands them to
 * persistConfiguration. That method deletes every row of the category and inserts the new ones in
 * one JDBC transaction, rolling back on failure. Standalone mode stores a single row. Cluster mode
 * stores the mode plus active nodes, heartbeat interval and failover heartbeats.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;
import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;

import com.vmware.o11n.model.server.ServerModeConstants;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.model.ServerAvailability;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Server Availability Action", singleton = false)
public class ServerAvailabilityAction extends AbstractConfiguratorAction {

    private static Logger log = LoggerFactory.getLogger(ServerAvailabilityAction.class);
    
    private static final String CONFIG_CAT_CLUSTER = "cat_cluster";
    
    /**
     * Removes every row of the cluster category, so each save replaces the earlier set.
     */
    private static final String DELETE_CONFIG_QUERY = "delete from Vmo_ConfigItem where configcategoryid = '" + CONFIG_CAT_CLUSTER + "'";
    
    /**
     * The five columns are filled as key, category, config name, value and 0.
     */
    private static final String INSERT_QUERY = "insert into Vmo_ConfigItem values (?, ?, ?, ?, ?)";
    
    private static final String AVAIL_CLUSTER_FAILOVER_HEARTBEATS_ERROR = "availability.cluster.failover.heartbeats.error";
    
    private static final String AVAIL_CLUSTER_HEARTBEAT_INTERVAL_ERROR = "availability.cluster.heartbeat.interval.error";
    
    private static final String AVAIL_CLUSTER_ACTIVE_NODES_ERROR = "availability.cluster.active.nodes.error";

    protected ServerAvailability serverAvailability = new ServerAvailability();
    
    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        // Standalone mode needs no checks, so the cluster values are ignored.
        if (!serverAvailability.isClusterMode()) {
            return null;
        }

        String errorMsg = null;
        
        // Each value is parsed from its toString form, so any value whose text is not a plain
        // integer fails with a message naming it.
        String heartBeatStr = serverAvailability.getHeartbeatInterval().toString();
        int heartbeatInterval = -1;
        try {
            heartbeatInterval = Integer.parseInt(heartBeatStr);
        } catch (NumberFormatException ex) {
            errorMsg = "Invalid heart beat interval: " + heartBeatStr;
            log.error(errorMsg);
            return errorMsg;
        }
        // The interval must be at least 1000; for example "500" returns the localized error
        // followed by " 1000".
        if (heartbeatInterval < 1000) {
            errorMsg = getText(AVAIL_CLUSTER_HEARTBEAT_INTERVAL_ERROR) + " " + 1000;
            log.error(errorMsg);
            return errorMsg;
        }
        
        String failoverHeartbeatsStr = serverAvailability.getFailoverHeartbeats().toString();
        int failoverHeartbeats = -1;
        try {
            failoverHeartbeats = Integer.parseInt(failoverHeartbeatsStr);
        } catch (NumberFormatException ex) {
            errorMsg = "Invalid number of failover heartbeats: " + failoverHeartbeatsStr;
            log.error(errorMsg);
            return errorMsg;
        }
        // At least one failover heartbeat and one active node are required; zero or negative
        // values fail with the minimum appended.
        if (failoverHeartbeats < 1) {
            errorMsg = getText(AVAIL_CLUSTER_FAILOVER_HEARTBEATS_ERROR) + " " + 1;
            log.error(errorMsg);
            return errorMsg;
        }
        
        String activeNodesStr = serverAvailability.getActiveNodes().toString();
        int activeNodes = -1;
        try {
            activeNodes = Integer.parseInt(activeNodesStr);
        } catch (NumberFormatException ex) {
            errorMsg = "Invalid number of actice nodes: " + activeNodesStr;
            log.error(errorMsg);
            return errorMsg;
        }
        if (activeNodes < 1) {
            errorMsg = getText(AVAIL_CLUSTER_ACTIVE_NODES_ERROR) + " " + 1;
            log.error(errorMsg);
            return errorMsg;
        }

        // Reaching this point means every check passed, so errorMsg is still null.
        return errorMsg;
    }

    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        // Nothing is written when validation fails.
        String errorMsg = validate();
        if (errorMsg != null)
            return errorMsg;
       
        try {
            Properties properties = new Properties();
            // Only cluster mode carries the three numeric settings; standalone writes the mode key
            // alone.
            if (serverAvailability.isClusterMode()) {
                properties.setProperty("com.vmware.o11n.server.mode", "cluster");
                properties.setProperty("com.vmware.o11n.cluster.active.nodes", serverAvailability.getActiveNodes().toString());
                properties.setProperty("com.vmware.o11n.cluster.heartbeat.interval", serverAvailability.getHeartbeatInterval().toString());
                properties.setProperty("com.vmware.o11n.cluster.failover.heartbeats", serverAvailability.getFailoverHeartbeats().toString());
            } else {
                properties.setProperty("com.vmware.o11n.server.mode", "standalone");
            }
            persistConfiguration(properties);
            
        } catch (Throwable e) {
            log.error("Unable to persist server mode configurations: ", e);
            return getErrorMessage(e);
        }
        
        return null;
    }
    
    private void persistConfiguration(Properties prop) throws Exception {
        DatasourceConnectionFromXmlFile dsConnection = null;
        Connection con = null;
        PreparedStatement deleteStatement = null;
        PreparedStatement insertStatement = null;
        try {
            DatasourceInformation dsInfo = DatasourceConnectionUtil.getDatasourceInformation();
            // With no datasource information the method returns without writing or reporting
            // anything.
            if (dsInfo != null) {
                dsConnection = new DatasourceConnectionFromXmlFile(dsInfo);
                con = dsConnection.connect();
                deleteStatement = con.prepareStatement(DELETE_CONFIG_QUERY);
                deleteStatement.execute();
                insertStatement = con.prepareStatement(INSERT_QUERY);
                // Standalone mode inserts one fixed row. Cluster mode inserts one row per
                // property, four in all, in the Properties map's iteration order.
                if (prop.get("com.vmware.o11n.server.mode").equals("standalone")) {
                    insertStatement.setString(1, "com.vmware.o11n.server.mode");
                    insertStatement.setString(2, CONFIG_CAT_CLUSTER);
                    insertStatement.setString(3, ServerModeConstants.getConfigName("com.vmware.o11n.server.mode"));
                    insertStatement.setString(4, "standalone");
                    insertStatement.setInt(5, 0);
                    insertStatement.executeUpdate();
                } else {
                    for (Map.Entry<Object, Object> confEntry: prop.entrySet()) {
                        insertStatement.setString(1, confEntry.getKey().toString());
                        insertStatement.setString(2, CONFIG_CAT_CLUSTER);
                        insertStatement.setString(3, ServerModeConstants.getConfigName(confEntry.getKey().toString()));
                        insertStatement.setString(4, confEntry.getValue().toString());
                        insertStatement.setInt(5, 0);
                        insertStatement.executeUpdate();
                    }
                }
                // The delete and inserts take effect together at this commit.
                con.commit();
            }
        } catch (Exception ex) {
            // If the rollback itself fails, its SQLException propagates in place of the original
            // exception.
            if (con != null) {
                try {
                    con.rollback();
                } catch (SQLException e) {
                    log.error("Exception while rolling back transaction: ", e);
                    throw e;
                }
            }
            throw ex;
        } finally {
            // Statements are closed whether the save succeeded or failed, and the datasource
            // connection is closed after them.
            closeStatement(deleteStatement);
            closeStatement(insertStatement);
            if (dsConnection != null) {
                dsConnection.close();
            }
        }
    }
    
    @Override
    @VsoMethod(description = "Get model to change")
    public ServerAvailability getModel() {
        return serverAvailability;    
    }
    
    /**
     * Errors raised while closing are swallowed, so a failing close cannot replace the method's
     * own result or exception.
     */
    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }
}
