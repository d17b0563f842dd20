/* Stand-in for the host configuration library's panel, which an entry belongs to. */
package ch.dunes.vso.configuration.web.commons;

public class ConfigurationPanel {
}
