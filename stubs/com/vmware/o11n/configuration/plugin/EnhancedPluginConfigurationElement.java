/* Stand-in for the host's plug-in record with its licence definitions. */
package com.vmware.o11n.configuration.plugin;

import ch.dunes.vso.configuration.web.commons.plugin.config.PluginConfigurationElement;

public class EnhancedPluginConfigurationElement extends PluginConfigurationElement {
    public String getValidDLFs() {
        throw new UnsupportedOperationException("stand-in");
    }

}
