/* Stand-in for the host's administrators group: a domain and a name. */
package com.vmware.o11n.security.services;

public interface IVcoAdministratorGroup {
    String getDomain();

    String getName();
}
