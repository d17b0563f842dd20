/*
 * Plug-in factory that keeps the session id, credentials and notification handler it was built
 * with. It hands every inventory call (find, findAll, relation lookups, invalidation) to a
 * PluginItemInventory that wraps the scripting singleton PluginInventory creates from this
 * factory. Plug-in commands are only logged. getInstance keeps one shared factory, created lazily
 * under a lock.
 */
package com.vmware.o11n.plugins.configurator;

import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.api.PluginExecutionException;
import ch.dunes.vso.sdk.api.QueryResult;

import com.vmware.o11n.plugins.configurator.inventory.IInventory;
import com.vmware.o11n.plugins.configurator.inventory.PluginItemInventory;
import com.vmware.o11n.plugins.configurator.model.PluginInventory;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfiguratorPluginFactory implements IPluginFactory {

    private static final Logger log = LoggerFactory.getLogger(ConfiguratorPluginFactory.class);

    /**
     * Volatile, so the unlocked null check in getInstance sees a fully published instance.
     */
    private static volatile ConfiguratorPluginFactory instance;

    private String sessionId;
    private String username;
    private String password;

    private IPluginNotificationHandler pluginNotificationHandler;

    /**
     * Built once in the constructor; every inventory method delegates to it, so the factory holds
     * no lookup state of its own.
     */
    private final IInventory vcoInventoryManager;

    public ConfiguratorPluginFactory(String sessionId, String username, String password,
        IPluginNotificationHandler pluginNotificationHandler) {

        log.debug("new ConfiguratorPluginFactory() --> username: " + username);
        this.sessionId = sessionId;
        this.username = username;
        this.password = password;
        this.pluginNotificationHandler = pluginNotificationHandler;
        // The fields are assigned before this line, so the factory passed to
        // createScriptingSingleton already holds its credentials and handler.
        this.vcoInventoryManager = new PluginItemInventory(
            PluginInventory.createScriptingSingleton(this));
    }

    @Override
    public void executePluginCommand(String cmd) throws PluginExecutionException {
        // No command is acted on; the call only writes a debug log.
        log.debug("executePluginCommand() --> cmd: " + cmd);
    }

    @Override
    public Object find(String type, String id) {
        return vcoInventoryManager.find(type, id);
    }

    @Override
    public QueryResult findAll(String type, String query) {
        return vcoInventoryManager.findAll(type, query);
    }

    @Override
    public HasChildrenResult hasChildrenInRelation(String parentType, String parentId,
        String relationName) {

        return vcoInventoryManager.hasChildrenInRelation(parentType, parentId, relationName);
    }

    @Override
    public List<?> findRelation(String parentType, String parentId, String relationName) {
        return vcoInventoryManager.findRelation(parentType, parentId, relationName);
    }

    @Override
    public void invalidate(String type, String id) {
        log.debug("invalidate() --> type: " + type + ", id: " + id);
        vcoInventoryManager.invalidate(type, id);
    }

    @Override
    public void invalidateAll() {
        log.debug("invalidateAll()");
        vcoInventoryManager.invalidateAll();
    }

    public String getUsername() {
        return username;
    }

    public IPluginNotificationHandler getPluginNotificationHandler() {
        return pluginNotificationHandler;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        ConfiguratorPluginFactory factory = (ConfiguratorPluginFactory) obj;
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(username,
            factory.getUsername()).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getClass()).append(sessionId).append(username).append(
            password).toHashCode();
    }

    /**
     * Only the first call builds the factory; later calls return that same object and ignore their
     * arguments. The lock is on PluginInventory.class, so it is shared with any other code that
     * synchronizes on that class.
     */
    public static IPluginFactory getInstance(String sessionId, String username, String password,
        IPluginNotificationHandler pluginNotificationHandler) {

        // Double-checked locking
        if (instance == null) {
            synchronized (PluginInventory.class) {
                if (instance == null) {
                    instance = new ConfiguratorPluginFactory(sessionId, username, password,
                        pluginNotificationHandler);
                }
            }
        }
        return instance;
    }
}
