/*
 * Reads three Cafe settings (component registry URL, service host and service registration id)
 * from the properties file at VSOPathConstants.getCafePropertiesPath(). It exposes them as
 * read-only properties of a plugin inventory item. The constructor and invalidate() both run
 * init(), so each invalidation rereads the file. If the file does not exist, init() leaves the
 * fields as they were, which is null right after construction. If reading fails, all three are set
 * to null.
 */
package com.vmware.o11n.plugins.configurator.model.authentication;

import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

@VsoObject(description = "Cafe Authentication Object")
@VsoFinder(name = "CafeAuthentication", image = "images/item-16x16.png", idAccessor = "getId()")
public class CafeAuthentication extends BasePluginItem {

    /**
     * Returned by getType() as the inventory type name; it is the same string as the finder name.
     */
    public static final String TYPE = "CafeAuthentication";

    private String componentRegistryHost;
    private String serviceInstanceId;
    private String serviceHost;

    /**
     * Default constructor.
     */
    public CafeAuthentication() {
        super();
        // Loads the settings at once, so the getters have values as soon as the object exists.
        init();
    }

    /**
     * Loads the cafe.properties and inits the Cafe authentication
     */
    public void init() {
        try {
            File cafePropsFile = new File(VSOPathConstants.getCafePropertiesPath());
            if (cafePropsFile.exists()) {
                Properties cafeProps = new Properties();
                FileInputStream propertiesStream = null;
                try {
                    propertiesStream = new FileInputStream(cafePropsFile);
                    cafeProps.load(propertiesStream);
                } finally {
                    // Closes the stream even when load() throws; the IOException still reaches the
                    // outer catch.
                    if (propertiesStream != null) {
                        propertiesStream.close();
                    }
                }

                // A key absent from the file yields null from getProperty, so each getter can
                // return null on its own.
                componentRegistryHost = cafeProps.getProperty("vco.cafe.component-registry.url");
                serviceHost = cafeProps.getProperty("vco.cafe.service.host");
                serviceInstanceId = cafeProps.getProperty("vco.cafe.service.registrationid");
            }
        } catch (IOException e) {
            // Drops values from any earlier successful load, so a failed reread leaves no stale
            // settings behind.
            componentRegistryHost = null;
            serviceHost = null;
            serviceInstanceId = null;
            e.printStackTrace();
        }
    }

    /**
     * @see com.vmware.o11n.plugins.configurator.inventory.BasePluginItem#getType()
     */
    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * @see com.vmware.o11n.plugins.configurator.inventory.BasePluginItem#getDisplayName()
     */
    @Override
    @VsoProperty(readOnly = true)
    public String getDisplayName() {
        return "Cafe Authentication";
    }

    /**
     * @see com.vmware.o11n.plugins.configurator.inventory.BasePluginItem#invalidate()
     */
    @Override
    public void invalidate() {
        init();
    }

    /**
     * @return the component registry URL
     */
    @VsoProperty(readOnly = true)
    public String getComponentRegistryUrl() {
        return componentRegistryHost;
    }

    @VsoProperty(readOnly = true)
    public String getServiceInstanceId() {
        return serviceInstanceId;
    }

    @VsoProperty(readOnly = true)
    public String getServiceHost() {
        return serviceHost;
    }
}
