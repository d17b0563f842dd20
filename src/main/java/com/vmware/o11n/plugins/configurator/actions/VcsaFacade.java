/*
 * Exposes component manager lookups and setup steps as scripting methods for one set of
 * credentials. The constructor keeps the component manager URL, user name and password. Each
 * method passes these to an ICisService bean fetched from SharedBootstrap, or to helper classes,
 * in order to read SSO, licensing and VC SDK addresses, configure SSO, licensing and the VC
 * plugin, or import certificates into the keystore. No state is kept beyond those three values,
 * and the bean is looked up again on each call.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.ConfigurationBootstrap;

import com.vmware.o11n.cis.CmConfigurator;
import com.vmware.o11n.configuration.cm.ICisService;
import com.vmware.o11n.configuration.license.ICisLicenseConfigurator;
import com.vmware.o11n.configuration.util.VcPluginHelper;
import com.vmware.o11n.plugin.sdk.annotation.VsoConstructor;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.security.sso.util.SsoConfigHelper;
import com.vmware.o11n.security.util.KeystoreHelper;
import com.vmware.o11n.security.util.SharedBootstrap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

@VsoObject(description = "Utility methods to configure vRO for VCSA", singleton = false)
public class VcsaFacade {

    private String componentManagerUrl;
    private String username;
    private String password;

    @VsoConstructor
    public VcsaFacade(String componentManagerUrl, String username, String password) {
        this.componentManagerUrl = componentManagerUrl;
        this.username = username;
        this.password = password;
    }

    @VsoMethod
    public String getSsoAdminUrl() {
        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);
        return cisService.getSsoAdminUri(componentManagerUrl, username, password).toString();
    }

    @VsoMethod
    public String getSsoStsUrl() {
        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);
        return cisService.getSsoStsUri(componentManagerUrl, username, password).toString();
    }

    @VsoMethod
    public String getLicensingUrl() {
        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);
        return cisService.getLicensingServiceUrl(componentManagerUrl, username, password).toString();
    }

    /**
     * Returns an empty list rather than null when the service gives no URIs; each URI is turned
     * into its string form, keeping the service's order.
     */
    @VsoMethod
    public List<String> getVCenterUrl() {
        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);

        List<String> ret = new ArrayList<String>();
        List<URI> vcSdkUris = cisService.getVcSdkUris(componentManagerUrl, username, password);
        if (vcSdkUris != null) {
            for (URI vcSdkUri : vcSdkUris) {
                ret.add(vcSdkUri.toString());
            }
        }

        return ret;
    }

    @VsoMethod
    public void storeComponentManagerUrl() {
        // Only the URL is persisted, not the credentials; readComponentManagerUrl reads it back
        // through CmConfigurator.
        CmConfigurator.persistCmUri(componentManagerUrl);
    }

    @VsoMethod
    public String readComponentManagerUrl() {
        return CmConfigurator.readCmUri();
    }

    /**
     * Reuses getVCenterUrl, so every VC SDK address reported by the component manager is patched;
     * a null port falls back to 80, so configureVCenterPlugin(null) patches with port 80.
     */
    @VsoMethod
    public void configureVCenterPlugin(Integer httpPort) throws Exception {
        List<String> selectedVcenters = getVCenterUrl();
        VcPluginHelper.patchVcConfig(username, password, selectedVcenters, httpPort == null ? 80 : httpPort);
    }

    @VsoMethod
    public void configureLicensing() {
        // This bean comes from ConfigurationBootstrap, unlike the ICisService lookups, which use
        // SharedBootstrap.
        ICisLicenseConfigurator configurator = (ICisLicenseConfigurator) ConfigurationBootstrap.getBean("cisLicenseConfig", ICisLicenseConfigurator.class);
        configurator.configure(componentManagerUrl, username, password);
    }

    @VsoMethod
    public void configureSso(String vcoAdminGroup, String vcoAdminDomain) throws Exception {
        // The two SSO URIs are fetched in separate calls with the same credentials and then passed
        // as text to SsoConfigHelper together with the admin group and domain.
        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);
        URI ssoAdminUri = cisService.getSsoAdminUri(componentManagerUrl, username, password);
        URI ssoStsUri = cisService.getSsoStsUri(componentManagerUrl, username, password);

        SsoConfigHelper.configSso(ssoStsUri.toString(), ssoAdminUri.toString(), username, password, vcoAdminGroup, vcoAdminDomain);
    }

    /**
     * Imports all certificates first and then parses each one again to build a
     * "subject/thumbprint" string for it. A certificate that fails to parse throws
     * CertificateException after the whole set has already been imported.
     */
    @VsoMethod
    public List<String> importVcsaCertificates() throws CertificateException, IOException {
        List<String> ret = new ArrayList<String>();

        ICisService cisService = SharedBootstrap.getBean("cisService", ICisService.class);
        Set<String> cisCertificates = cisService.getCISCertificates(componentManagerUrl, username, password);
        KeystoreHelper.importCertificates(cisCertificates);
        for (String c : cisCertificates) {
            // Each entry is Base64-decoded from the string's bytes in the platform default
            // charset, and the result is parsed as an X.509 certificate.
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(c.getBytes()));
            try {
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(bais);
                ret.add(cert.getSubjectDN().getName() + "/" + KeystoreHelper.getThumbprint(cert));
            } finally {
                if (bais != null) {
                    bais.close();
                }
            }
        }

        return ret;
    }
}
