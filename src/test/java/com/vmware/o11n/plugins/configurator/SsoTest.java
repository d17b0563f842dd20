/*
 * Checks the SSO and component-registry configuration actions against a local TLS listener that
 * plays the SSO host, with a directory.properties in the fixture's install folder that gives the
 * tenant, admin password and admin group the tests expect to be accepted. setUp must write that
 * file, start the listener and trust its certificate before any test runs. Each test takes its
 * action from the shared fixture's configuration, fills the model, and checks what validate and
 * execute return and what ends up saved.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.configuration.web.commons.authentication.BaseConfig_Authentication;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.o11n.plugins.configurator.actions.CafeConfiguratorAction;
import com.vmware.o11n.plugins.configurator.actions.RetrieveSSOFromComponentRegistryAction;
import com.vmware.o11n.plugins.configurator.actions.SSOConfiguratorAction;
import com.vmware.o11n.plugins.configurator.model.Authentication;
import com.vmware.o11n.plugins.configurator.model.SSOAuthentication;
import com.vmware.o11n.plugins.configurator.model.authentication.CafeAuthentication;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class SsoTest {
    /**
     * Shared by every test and never reset, so whatever one test saves stays visible to tests that
     * JUnit runs after it. For example, configuresThroughComponentRegistry makes cafe the default
     * mode.
     */
    private static HostFixture f;
    /**
     * A self-signed listener on a free port; it is added as its own trust anchor, so its
     * certificate needs no CA.
     */
    private static TlsPeer sso;
    private static String ssoUrl;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new HostFixture();
        // The doubled backslash in the Java literal writes CORP\\admins, which the properties
        // format reads as the key group.CORP\admins. The tests expect tenant corp, password s3cret
        // for admin, and that group to be known.
        Files.write(new File(f.install, "directory.properties").toPath(),
            "system.tenant=corp\nuser.admin=s3cret\ngroup.CORP\\\\admins=admin\n".getBytes(StandardCharsets.UTF_8));
        sso = new TlsPeer("localhost", false);
        ssoUrl = "https://localhost:" + sso.port();
        // Without this entry, the action's HTTPS calls to the listener would not trust its
        // self-signed certificate.
        JSSECACertsCache.getInstance().addCertificate("sso-ca", sso.trustAnchor());
    }

    /**
     * Gives null when the SSO property file does not exist yet. assertArrayEquals passes on two
     * nulls, so a failed execute that writes nothing still matches.
     */
    private static byte[] ssoFile() throws Exception {
        File file = new File(VSOPathConstants.getSSOPropertyFileName());
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    @Test
    public void configuresSso() throws Exception {
        Authentication auth = f.config().getAuthentication();
        SSOConfiguratorAction action = auth.getSSOConfiguratorAction();
        SSOAuthentication m = action.getModel();
        m.setSSOHostURL(ssoUrl);
        m.setSSOAdminUser("admin");
        m.setSSOAdminPassword("wrong");
        m.setSSOClockTolerance(120);
        m.setAdminGroup("admins");
        byte[] before = ssoFile();
        String mode = BaseConfig_Authentication.getDefaultAuthenticationMode();

        // Each step below fixes one input, so every error message is reached in turn. A group
        // without a DOMAIN\ prefix gives the no-domain message.
        assertEquals(action.getText("authentication.sso.group.no.domain"), action.validate());
        m.setAdminGroup("CORP\\admins");
        // With a domain present but the wrong password, only the prefix of the message is fixed;
        // the detail after it varies.
        assertTrue(action.validate().startsWith(action.getText("authentication.sso.configuration.error")));
        m.setSSOAdminPassword("s3cret");
        m.setAdminGroup("CORP\\nobody");
        // The unknown-group message is the text, then ": ", then the group as entered.
        String unknown = action.getText("authentication.sso.group.error") + ": CORP\\nobody";
        assertEquals(unknown, action.validate());
        // execute reports the same error as validate. It must leave the SSO file's bytes and the
        // default authentication mode as they were before.
        assertEquals(unknown, action.execute());
        assertArrayEquals(before, ssoFile());
        assertEquals(mode, BaseConfig_Authentication.getDefaultAuthenticationMode());

        m.setAdminGroup("CORP\\admins");
        // null means success for both calls.
        assertNull(action.validate());
        assertNull(action.execute());
        SSOAuthentication saved = auth.getSSOAuthentication();
        assertEquals(ssoUrl + "/sts/corp", saved.getTokenServiceURL());
        assertEquals(ssoUrl + "/admin/corp", saved.getAdminServiceURL());
        assertEquals(120, saved.getSSOClockTolerance());
        assertEquals("CORP\\admins", saved.getAdminGroup());
        // Saving SSO authentication leaves no LDAP authentication configured.
        assertNull(auth.getLDAPAuthentication());
    }

    /**
     * A domain set before the host URL takes the tenant's place in the token URL. Setting the host
     * URL afterwards must not reset the clock tolerance.
     */
    @Test
    public void ssoDomainNamesTheTenantAndKeepsTheTolerance() {
        SSOAuthentication m = f.config().getAuthentication().getSSOConfiguratorAction().getModel();
        m.setSSOClockTolerance(120);
        m.setSSODomain("other.local");
        m.setSSOHostURL(ssoUrl);
        assertEquals(120, m.getSSOClockTolerance());
        assertEquals(ssoUrl + "/sts/other.local", m.getTokenServiceURL());
    }

    @Test
    public void ssoUrlWithoutPortIsCheckedOnTheDefaultPort() throws Exception {
        // A listener on port 443 with its own certificate, so it is trusted under a separate
        // alias. try-with-resources closes it even when an assertion fails.
        try (TlsPeer https = new TlsPeer("localhost", false, 443)) {
            JSSECACertsCache.getInstance().addCertificate("sso-443", https.trustAnchor());
            SSOConfiguratorAction action = f.config().getAuthentication().getSSOConfiguratorAction();
            SSOAuthentication m = action.getModel();
            m.setSSOHostURL("https://localhost");
            m.setSSOAdminUser("admin");
            m.setSSOAdminPassword("s3cret");
            m.setAdminGroup("CORP\\admins");
            // A URL without a port must resolve to 443, the port the listener holds.
            assertEquals(443, m.getSSOPort());
            assertNull(action.registerSSO());
            assertNull(action.validate());
        }
    }

    @Test
    public void configuresThroughComponentRegistry() throws Exception {
        // Port 0 lets the system pick a free port. Reusing sso.context serves the certificate that
        // setUp already trusted.
        HttpsServer registry = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        registry.setHttpsConfigurator(new HttpsConfigurator(sso.context));
        // Answers the SSO endpoint lookup with the SSO listener's URL as the plain response body.
        registry.createContext("/component-registry/endpoints/sso", exchange -> {
            byte[] body = ssoUrl.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        registry.start();
        try {
            String registryUrl = "https://localhost:" + registry.getAddress().getPort() + "/component-registry";
            // Given the registry's base URL, the action is expected to return the URL served at
            // /endpoints/sso beneath it.
            assertEquals(ssoUrl, new RetrieveSSOFromComponentRegistryAction().execute(registryUrl));

            Authentication auth = f.config().getAuthentication();
            CafeConfiguratorAction action = auth.getCafeConfiguratorAction();
            // A blank host counts as missing.
            action.setComponentRegistryHost(" ");
            assertTrue(action.validate().startsWith("Missing component registry url"));
            action.setComponentRegistryHost(registryUrl);
            action.setSsoAdmin("admin");
            action.setSsoAdminPassword("s3cret");
            action.setSsoClockToleranceInSec(60);
            action.setVcoAdminsGroup("CORP\\admins");
            action.setServiceHost("server.example.org");
            action.setServiceId("service-1");
            assertNull(action.validate());
            // This action signals success with an empty string, not with null as the SSO action
            // does.
            assertEquals("", action.execute());

            // Cafe becomes the default mode for the rest of the run.
            assertEquals("cafe", BaseConfig_Authentication.getDefaultAuthenticationMode());
            CafeAuthentication cafe = auth.getCafeAuthentication();
            assertEquals(registryUrl, cafe.getComponentRegistryUrl());
            assertEquals("server.example.org", cafe.getServiceHost());
            assertEquals("service-1", cafe.getServiceInstanceId());
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(VSOPathConstants.getSSOPropertyFileName())) {
                props.load(in);
            }
            // The SSO file gets the tenant from directory.properties and the admin group split at
            // the backslash: CORP\admins gives domain CORP and name admins.
            assertEquals("corp", props.getProperty("com.vmware.o11n.sso.default.tenant"));
            assertEquals("CORP", props.getProperty("com.vmware.o11n.sso.admin.group.domain"));
            assertEquals("admins", props.getProperty("com.vmware.o11n.sso.admin.group.name"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the registry listening.
            registry.stop(0);
        }
    }
}
