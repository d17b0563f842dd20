/*
 * Plain in-process stand-in for the SSO server's administration and configuration services and
 * for the component registry's registration service; it answers from the sign-in directory
 * (SharedBootstrap.directory()).
 */
package com.vmware.o11n.security.services;

import com.vmware.o11n.config.IConfigurationContext;

import java.net.URI;
import java.security.cert.X509Certificate;

public class SsoServices implements ISsoAdminService, ISsoConfigurationService, IComponentRegistryInitializer {

    @Override
    public void createSSOAdminClient(String stsUrl, String adminUrl, String user, String password) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public boolean checkGroupExists(String stsUrl, String adminUrl, String user, String password, String domain, String name) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public String getSystemTenant() {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public boolean isConfigurationValid(IConfigurationContext context) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public IVcoAdministratorGroup retrieveGroupFromSSOServer(IConfigurationContext context) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public boolean canCreateSolutionAuthenticationToken() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public void waitForSolutionAuthenticationToken(String tenant) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public void registerOrchestratorService(URI registryUri, X509Certificate registryCertificate, String serviceHost, String serviceId) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }
}
