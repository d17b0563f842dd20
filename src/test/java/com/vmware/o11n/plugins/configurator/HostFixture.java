package com.vmware.o11n.plugins.configurator;

import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.host.PluginHost;

import com.vmware.o11n.plugins.configurator.model.PluginInventory;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the plug-in as the host example does, on a fresh install folder. The plug-in's singletons
 * live once a JVM, so each test class (its own fork) makes one fixture.
 */
public class HostFixture implements IPluginNotificationHandler {
    public final File install;
    public final List<String> notifications = new ArrayList<String>();
    public final PluginHost host;

    public HostFixture() throws Exception {
        install = Files.createTempDirectory("install").toFile();
        System.setProperty("configurator.install", install.getPath());
        host = new PluginHost(ConfiguratorModuleBuilder.class.getName(), this);
    }

    public PluginInventory config() {
        return (PluginInventory) host.getBindings().get("Config");
    }

    public ConnectionValidator validator() {
        return (ConnectionValidator) host.getBindings().get("ConfigConnectionValidator");
    }

    public IPluginFactory server() {
        return (IPluginFactory) host.getBindings().get("Server");
    }

    /** Runs a workflow script through the host's script engine. */
    public Object run(String script) throws Exception {
        return host.run(new StringReader(script), "test");
    }

    @Override
    public void notifyMessage(ErrorLevel level, String type, String id, String message) {
        notifications.add("message " + message);
    }

    @Override
    public void notifyElementUpdated(String type, String id) {
        notifications.add("updated " + type);
    }

    @Override
    public void notifyElementInvalidate(String type, String id) {
        notifications.add("invalidate " + type);
    }
}
