/* Stand-in for the host configuration library's bean registry. */
package ch.dunes.vso.configuration.web.commons;

public final class ConfigurationBootstrap {
    public static Object getBean(String name, Class<?> type) {
        throw new UnsupportedOperationException("stand-in");
    }

}
