/*
 * Stand-in for the host SDK's module builder. configure() declares the module and its finder
 * datasource; this records what was declared so the host example can load the plug-in from it.
 */
package com.vmware.o11n.plugin.sdk.module;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModuleBuilder {

    public enum InstallationMode {
        BUILD, ALWAYS, NEVER
    }

    public enum ActionType {
        INSTALL_PACKAGE
    }

    public enum LoginMode {
        INTERNAL
    }

    private final Module module = new Module();
    private final Map<String, FinderDatasource> datasources = new LinkedHashMap<String, FinderDatasource>();

    public abstract void configure();

    protected Module module(String name) {
        module.name = name;
        return module;
    }

    protected FinderDatasource finderDatasource(Class<?> adaptor, String name) {
        FinderDatasource datasource = new FinderDatasource(adaptor, name);
        datasources.put(name, datasource);
        return datasource;
    }

    public Module getModule() {
        return module;
    }

    public Map<String, FinderDatasource> getDatasources() {
        return datasources;
    }

    public static class Module {
        private String name;
        private String displayName;
        private String description;
        private String image;
        private String inventory;
        private String basePackages;
        private String version;
        private InstallationMode installation;
        private final Map<ActionType, String> actions = new LinkedHashMap<ActionType, String>();

        public Module displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Module withDescription(String description) {
            this.description = description;
            return this;
        }

        public Module withImage(String image) {
            this.image = image;
            return this;
        }

        public Module inventory(String inventory) {
            this.inventory = inventory;
            return this;
        }

        public Module basePackages(String basePackages) {
            this.basePackages = basePackages;
            return this;
        }

        public Module version(String version) {
            this.version = version;
            return this;
        }

        public Module installation(InstallationMode installation) {
            this.installation = installation;
            return this;
        }

        public Module action(ActionType type, String path) {
            actions.put(type, path);
            return this;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getInventory() {
            return inventory;
        }
    }

    public static class FinderDatasource {
        private final Class<?> adaptor;
        private final String name;
        private LoginMode loginMode;

        FinderDatasource(Class<?> adaptor, String name) {
            this.adaptor = adaptor;
            this.name = name;
        }

        public FinderDatasource anonymousLogin(LoginMode loginMode) {
            this.loginMode = loginMode;
            return this;
        }

        public Class<?> getAdaptor() {
            return adaptor;
        }

        public String getName() {
            return name;
        }
    }
}
