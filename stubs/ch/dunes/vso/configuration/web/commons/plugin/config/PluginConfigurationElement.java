/* Stand-in for the host configuration library's installed plug-in record. */
package ch.dunes.vso.configuration.web.commons.plugin.config;

public class PluginConfigurationElement {
    public String getPluginName() {
        throw new UnsupportedOperationException("stand-in");
    }

}
