/* Stand-in for the host configuration library's entry: the panel and name a setting is edited under. */
package ch.dunes.vso.configuration.web.commons;

public class ConfigurationEntry {
    private final ConfigurationPanel panel;
    private final String name;

    public ConfigurationEntry(ConfigurationPanel panel, String name) {
        this.panel = panel;
        this.name = name;
    }
}
