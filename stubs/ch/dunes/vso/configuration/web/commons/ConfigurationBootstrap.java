/*
 * Stand-in for the host configuration library's bean registry. Its one bean, "cisLicenseConfig",
 * is a licence source behind a component manager that always refuses.
 */
package ch.dunes.vso.configuration.web.commons;

import com.vmware.o11n.configuration.license.ICisLicenseConfigurator;

public final class ConfigurationBootstrap {
    public static Object getBean(String name, Class<?> type) {
        if ("cisLicenseConfig".equals(name) && type == ICisLicenseConfigurator.class) {
            return (ICisLicenseConfigurator) (cmUrl, user, password) -> {
                throw new IllegalStateException("The licence source at " + cmUrl + " refused to license this server");
            };
        }
        throw new IllegalArgumentException("No bean " + name + " of type " + type.getName());
    }

}
