/* Stand-in for the host configuration library's installed plug-in record. */
package ch.dunes.vso.configuration.web.commons.plugin.config;

public class PluginConfigurationElement {
    private final String pluginName;

    public PluginConfigurationElement(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }

}
