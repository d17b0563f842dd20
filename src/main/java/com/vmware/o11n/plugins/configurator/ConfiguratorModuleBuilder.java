/*
 * Declares the plug-in module to the SDK's ModuleBuilder. configure() sets the module's name,
 * description, image and inventory type, installs the bundled package during build-time
 * installation, and binds ConfiguratorPluginAdaptor as the finder datasource with internal
 * anonymous login.
 */
package com.vmware.o11n.plugins.configurator;

import com.vmware.o11n.plugin.sdk.module.ModuleBuilder;

public final class ConfiguratorModuleBuilder extends ModuleBuilder {

    private static final String DISPLAY_NAME = "vRO Configuration";
    private static final String DESCRIPTION = "Configuration plug-in for vRealize Orchestrator";
    private static final String DATASOURCE = "main-datasource";

    @Override
    public void configure() {
        module("Configurator")
            .displayName(DISPLAY_NAME)
            .withDescription(DESCRIPTION)
            .withImage("images/plugin.gif")
            .inventory("PluginInventory")
            .basePackages(ConfiguratorModuleBuilder.class.getPackage().getName())
            .version("${project.version}")
            .installation(InstallationMode.BUILD)
            .action(ActionType.INSTALL_PACKAGE,
                "packages/${artifactId}-package-${project.version}.package");

        finderDatasource(ConfiguratorPluginAdaptor.class, DATASOURCE)
            .anonymousLogin(LoginMode.INTERNAL);
    }
}
