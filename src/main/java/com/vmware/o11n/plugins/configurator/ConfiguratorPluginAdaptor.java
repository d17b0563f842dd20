package com.vmware.o11n.plugins.configurator;

import ch.dunes.vso.sdk.api.IPluginAdaptor;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.ssl.ISslService;

import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

/**
 * The finder datasource's adaptor. The host creates it, hands it its SSL service and asks it for
 * the plug-in factory, which is the one shared ConfiguratorPluginFactory.
 */
public class ConfiguratorPluginAdaptor implements IPluginAdaptor {

    @Override
    public IPluginFactory createPluginFactory(String sessionId, String username, String password,
        IPluginNotificationHandler notificationHandler) {

        return ConfiguratorPluginFactory.getInstance(sessionId, username, password,
            notificationHandler);
    }

    /**
     * Every TLS check of ConnectionValidator uses this service's contexts.
     */
    @Override
    public void setSslService(ISslService sslService) {
        ConnectionValidator.setSslService(sslService);
    }
}
