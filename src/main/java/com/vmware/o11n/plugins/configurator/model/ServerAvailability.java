/*
 * Holds server availability settings for scripts: whether cluster mode is on, the active node
 * count, the heartbeat interval and the failover heartbeat count. Each is a plain field with a
 * getter and setter and a fixed default (false, 1, 5000, 12), with no delegate behind it, so
 * nothing here reads or writes outside this object.
 */
package com.vmware.o11n.plugins.configurator.model;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

/**
 * These values live only in this object until ServerAvailabilityAction.execute writes them to the
 * database; this object never reads them back.
 */
@VsoObject(description = "Server Availability Object")
@VsoFinder(name = "ServerAvailability", image = "images/item-16x16.png", idAccessor = "getId()")
public class ServerAvailability extends BasePluginItem {

    public static final String TYPE = "ServerAvailability";
    private String id = TYPE;

	// models local values only
    private boolean clusterMode = false;
	/**
	 * Boxed Integer fields, so the setters accept null and the getters then return null; no range
	 * is checked.
	 */
	private Integer activeNodes = 1;
	private Integer heartbeatInterval = 5000;
	private Integer failoverHeartbeats = 12;


    @Override
    public String getDisplayName() {
        return "Server Availability Settings";
    }

    @Override
    public void invalidate() {

    }

    @Override
    public String getId() {
        // id is never reassigned, so this returns the same value as getType.
        return this.id;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @VsoMethod
    public boolean isClusterMode() {
        return clusterMode;
    }

    @VsoMethod
    public void setClusterMode(boolean clusterMode) {
        this.clusterMode = clusterMode;
    }


    @VsoMethod
    public Integer getActiveNodes() {
        return activeNodes;
    }

    @VsoMethod
    public void setActiveNodes(Integer activeNodes) {
        this.activeNodes = activeNodes;
    }

    @VsoMethod
    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    @VsoMethod
    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    @VsoMethod
    public Integer getFailoverHeartbeats() {
        return failoverHeartbeats;
    }

    @VsoMethod
    public void setFailoverHeartbeats(Integer failoverHeartbeats) {
        this.failoverHeartbeats = failoverHeartbeats;
    }


}
