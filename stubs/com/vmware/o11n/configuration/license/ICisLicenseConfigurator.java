/* Stand-in for the host's licence source behind a component manager. */
package com.vmware.o11n.configuration.license;

public interface ICisLicenseConfigurator {
    void configure(String cmUrl, String user, String password);
}
