/* Stand-in for the host's plug-in record with its licence definitions (a folder). */
package com.vmware.o11n.configuration.plugin;

import ch.dunes.vso.configuration.web.commons.plugin.config.PluginConfigurationElement;

public class EnhancedPluginConfigurationElement extends PluginConfigurationElement {
    private final String validDLFs;

    public EnhancedPluginConfigurationElement(String pluginName, String validDLFs) {
        super(pluginName);
        this.validDLFs = validDLFs;
    }

    public String getValidDLFs() {
        return validDLFs;
    }

}
