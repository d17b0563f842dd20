/* Stand-in for the host's SSO administration service. */
package com.vmware.o11n.security.services;

public interface ISsoAdminService {
    void createSSOAdminClient(String stsUrl, String adminUrl, String user, String password) throws Exception;

    boolean checkGroupExists(String stsUrl, String adminUrl, String user, String password, String domain, String name) throws Exception;
}
