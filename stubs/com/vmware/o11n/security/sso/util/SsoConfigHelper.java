/*
 * Stand-in for the host's one-call SSO set-up: registers with the SSO admin service stand-in and
 * saves the SSO settings, with SSO as the authentication mode, through Config_SSO.
 */
package com.vmware.o11n.security.sso.util;

import ch.dunes.vso.configuration.web.commons.authentication.Config_SSO;

import com.vmware.o11n.security.services.ISsoAdminService;
import com.vmware.o11n.security.util.SharedBootstrap;

public final class SsoConfigHelper {
    public static void configSso(String stsUrl, String adminUrl, String user, String password, String group, String domain) throws Exception {
        SharedBootstrap.getBean(ISsoAdminService.class).createSSOAdminClient(stsUrl, adminUrl, user, password);
        Config_SSO sso = new Config_SSO();
        sso.setTokenServiceUrl(stsUrl);
        sso.setAdminUrl(adminUrl);
        sso.setSsoUsername(user);
        sso.setSsoPassword(password);
        sso.setAdminGroup(domain + "\\" + group);
        sso.saveDefaultAuthenticationMode("sso");
        sso.setSsoMode("approved");
        if (!sso.saveState()) {
            throw new IllegalStateException("Cannot save the SSO settings");
        }
    }

}
