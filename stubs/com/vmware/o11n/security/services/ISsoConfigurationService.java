/* Stand-in for the host's SSO configuration service. */
package com.vmware.o11n.security.services;

import com.vmware.o11n.config.IConfigurationContext;

public interface ISsoConfigurationService {
    String getSystemTenant();

    boolean isConfigurationValid(IConfigurationContext context);

    IVcoAdministratorGroup retrieveGroupFromSSOServer(IConfigurationContext context);

    boolean canCreateSolutionAuthenticationToken() throws Exception;

    void waitForSolutionAuthenticationToken(String tenant) throws Exception;
}
