/*
 * Drives the VcsaFacade through the fixture's script runner against a CA-signed TLS listener that
 * plays the component manager at /cm/sdk. directory.properties in the install folder supplies the
 * tenant example.local, the password secret for admin, and the group example.local\Admins. Each
 * test builds a script expression with a password and a call, then checks the result, the error
 * text, or the files and configuration the call leaves behind.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.o11n.plugins.configurator.model.CA;
import com.vmware.o11n.security.util.KeystoreHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VcsaFacadeTest {
    private static HostFixture f;
    /**
     * CA-signed, so the presented chain has a leaf and a CA, which importsThePresentedChain
     * expects.
     */
    private static TlsPeer cm;

    @BeforeClass
    public static void start() throws Exception {
        f = new HostFixture();
        cm = new TlsPeer("localhost", true);
        Files.write(new File(f.install, "directory.properties").toPath(),
            "system.tenant=example.local\nuser.admin=secret\ngroup.example.local\\\\Admins=admin\n".getBytes("ISO-8859-1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        cm.close();
    }

    /**
     * The password and call are pasted into the script text between single quotes, so they must
     * not contain one.
     */
    private static Object facade(String password, String call) throws Exception {
        return f.run("new Packages.com.vmware.o11n.plugins.configurator.actions.VcsaFacade('https://localhost:"
            + cm.port() + "/cm/sdk', 'admin', '" + password + "')." + call);
    }

    /**
     * fail throws an AssertionError, which catch (Exception) does not catch, so a call that
     * succeeds fails the test rather than passing.
     */
    private static void assertRefused(String password, String call, String message) throws Exception {
        try {
            facade(password, call);
            fail(call + " passed");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void looksUpServicesAndKeepsTheUrl() throws Exception {
        // The STS URL keeps the component manager's scheme, host and port and replaces the path
        // with /sts.
        assertEquals("https://localhost:" + cm.port() + "/sts", facade("secret", "getSsoStsUrl()"));
        assertRefused("wrong", "getSsoAdminUrl()", "Invalid credentials");
        assertRefused("wrong", "getVCenterUrl()", "Invalid credentials");
        facade("secret", "storeComponentManagerUrl()");
        // The URL read back must equal the one the facade was built with.
        assertEquals("https://localhost:" + cm.port() + "/cm/sdk", facade("secret", "readComponentManagerUrl()"));
    }

    @Test
    public void importsThePresentedChain() throws Exception {
        assertRefused("wrong", "importVcsaCertificates()", "Invalid credentials");
        // Expects one "subject/thumbprint" entry per certificate, leaf first, with the subject in
        // X.500 form separated by ", ".
        assertEquals(String.valueOf(List.of(
                "CN=localhost, OU=Peers, O=Tests/" + KeystoreHelper.getThumbprint(cm.certificate),
                "CN=Test CA localhost, O=Tests/" + KeystoreHelper.getThumbprint(cm.ca))),
            String.valueOf(facade("secret", "importVcsaCertificates()")));
        List<String> ids = new ArrayList<String>();
        for (CA ca : f.config().getCertificateAuthorities().getCAs()) {
            ids.add(ca.getId());
        }
        // The CA from the chain must now be among the configured certificate authorities, found by
        // its thumbprint id.
        assertTrue(ids.toString(), ids.contains(KeystoreHelper.getThumbprint(cm.ca)));
    }

    @Test
    public void writesVcPluginSettingsWithDefaultPort() throws Exception {
        // A null port is written as 80, while the URL keeps the listener's port with the path
        // /vc/sdk.
        facade("secret", "configureVCenterPlugin(null)");
        Properties vc = new Properties();
        try (InputStream in = new FileInputStream(new File(f.install, "app-server/conf/plugins/vc.properties"))) {
            vc.load(in);
        }
        assertEquals("https://localhost:" + cm.port() + "/vc/sdk", vc.getProperty("vc.0.url"));
        assertEquals("admin", vc.getProperty("vc.0.user"));
        assertEquals("80", vc.getProperty("vc.0.port"));
    }

    @Test
    public void licenceSourceRefuses() throws Exception {
        // Only the words "refused" in the error are checked.
        assertRefused("secret", "configureLicensing()", "refused");
    }

    /** Passes once the SSO settings (Config_SSO, SsoServices) of the SSO job are in. */
    @Test
    public void configureSsoMakesSsoTheMode() throws Exception {
        facade("secret", "configureSso('Admins', 'example.local')");
        // invalidate makes the next config() read the settings the call saved, not a cached copy.
        f.config().invalidate();
        assertNotNull(f.config().getAuthentication().getSSOAuthentication());
    }
}
