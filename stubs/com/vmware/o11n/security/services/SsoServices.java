/*
 * Plain in-process stand-in for the SSO server's administration and configuration services and
 * for the component registry's registration service; it answers from the sign-in directory
 * (SharedBootstrap.directory()): an admin client needs a user with its password, a group exists
 * when the directory has its "group.DOMAIN\\NAME" key, the system tenant is "system.tenant". A
 * solution token can be had once the server was registered with a component registry (kept in
 * memory).
 */
package com.vmware.o11n.security.services;

import com.vmware.o11n.config.IConfigurationContext;
import com.vmware.o11n.security.util.SharedBootstrap;

import java.net.URI;
import java.security.cert.X509Certificate;

public class SsoServices implements ISsoAdminService, ISsoConfigurationService, IComponentRegistryInitializer {
    private volatile URI registeredWith;

    @Override
    public void createSSOAdminClient(String stsUrl, String adminUrl, String user, String password) throws Exception {
        SharedBootstrap.checkCredentials(user, password);
    }

    @Override
    public boolean checkGroupExists(String stsUrl, String adminUrl, String user, String password, String domain, String name) throws Exception {
        SharedBootstrap.checkCredentials(user, password);
        return group(domain, name) != null;
    }

    @Override
    public String getSystemTenant() {
        String tenant = SharedBootstrap.directory().getProperty("system.tenant");
        if (tenant == null) {
            throw new IllegalStateException("The sign-in directory names no system tenant");
        }
        return tenant;
    }

    @Override
    public boolean isConfigurationValid(IConfigurationContext context) {
        return context.get("com.vmware.o11n.sso.admin.url") != null && context.get("com.vmware.o11n.sso.sts.url") != null
            && retrieveGroupFromSSOServer(context) != null;
    }

    @Override
    public IVcoAdministratorGroup retrieveGroupFromSSOServer(IConfigurationContext context) {
        return group(context.get("com.vmware.o11n.sso.admin.group.domain"), context.get("com.vmware.o11n.sso.admin.group.name"));
    }

    @Override
    public boolean canCreateSolutionAuthenticationToken() throws Exception {
        return registeredWith != null;
    }

    @Override
    public void waitForSolutionAuthenticationToken(String tenant) throws Exception {
        if (registeredWith == null) {
            throw new IllegalStateException("The server is not registered, no solution token for tenant " + tenant);
        }
    }

    @Override
    public void registerOrchestratorService(URI registryUri, X509Certificate registryCertificate, String serviceHost, String serviceId) throws Exception {
        if (registryUri == null) {
            throw new IllegalArgumentException("No component registry to register with");
        }
        registeredWith = registryUri;
    }

    private static IVcoAdministratorGroup group(final String domain, final String name) {
        if (SharedBootstrap.directory().getProperty("group." + domain + "\\" + name) == null) {
            return null;
        }
        return new IVcoAdministratorGroup() {
            @Override
            public String getDomain() {
                return domain;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }
}
