/*
 * Loads the plug-in through HostFixture and exercises the side the host sees. It covers scripts
 * reaching the Config and Server bindings; finder look-ups by type, id, query and relation; and
 * the ConnectionValidator checks for TLS, proxies, free ports and bind addresses. A nested Folder
 * type related to itself checks that building a PluginItemInventory ends. saveProvider rewrites
 * the install's configuration so the test can check that invalidate rereads the authentication
 * mode.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.IPluginFactory;

import com.vmware.o11n.configuration.VcoConfiguration;
import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;
import com.vmware.o11n.plugins.configurator.inventory.PluginItemInventory;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;
import com.vmware.o11n.security.JSSECACertsCache;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The plug-in loaded by the host example: inventory look-ups and connection checks. */
public class PluginHostTest {
    /**
     * Made once by load and shared by every test.
     */
    private static HostFixture fixture;

    @BeforeClass
    public static void load() throws Exception {
        fixture = new HostFixture();
    }

    @Test
    public void scriptSeesTheRootAndItsSixChildren() throws Exception {
        // The script pushes the root's display name, then, for each of six ids, the display name
        // of the first item in the PluginInventory relation with that name, and joins the names
        // with '|'.
        Object names = fixture.run("var r = [Config.getDisplayName()];"
            + "var c = ['NetworkInterfaces', 'CertificateAuthorities', 'Authentication', 'Database',"
            + " 'PackageSigningCertificate', 'Licenses'];"
            + "for (var i = 0; i < c.length; i++) r.push(Server.findRelation('PluginInventory', 'ID', c[i]).get(0).getDisplayName());"
            + "r.join('|')");
        assertEquals("vRO Configuration|Current Network Interface|Certificate Authorities|Authentication Settings"
            + "|Database Settings|Package Signing Certificate|Licenses", names);
    }

    @Test
    public void findsByTypeAndIdAndByQuery() {
        IPluginFactory server = fixture.server();
        assertEquals("Current Network Interface",
            ((com.vmware.o11n.plugins.configurator.inventory.PluginItem) server.find("NetworkInterfaces", "NetworkInterfaces")).getDisplayName());
        // An unknown id gives null, and so does "ID", the id used for the root in relation
        // look-ups, when given under the NetworkInterfaces type.
        assertNull(server.find("NetworkInterfaces", "other"));
        assertNull(server.find("NetworkInterfaces", "ID"));
        // A null query and the display name both match the one Database item; a name that matches
        // nothing gives zero.
        assertEquals(1, server.findAll("Database", null).getTotalCount());
        assertEquals(1, server.findAll("Database", "Database Settings").getTotalCount());
        assertEquals(0, server.findAll("Database", "no such name").getTotalCount());
        // Yes for a relation the root has, and No for an unknown relation name.
        assertEquals(HasChildrenResult.Yes, server.hasChildrenInRelation("PluginInventory", "ID", "Database"));
        assertEquals(HasChildrenResult.No, server.hasChildrenInRelation("PluginInventory", "ID", "NoSuchRelation"));
    }

    /** A folder type whose folders hold folders. */
    @VsoFinder(name = "Folder", relations = @VsoRelation(name = "Folder", type = "Folder"))
    public static class Folder extends BasePluginItem {
        public static final String TYPE = "Folder";

        /**
         * Returns no children, so the cycle exists only in the declared type graph, where the
         * Folder relation leads from Folder back to Folder.
         */
        public List<Folder> getFolders() {
            return new ArrayList<Folder>();
        }

        @Override
        public String getDisplayName() {
            return "folder";
        }

        @Override
        public void invalidate() {
        }
    }

    /**
     * The timeout fails the test instead of hanging if inventory building loops over the
     * self-relation.
     */
    @Test(timeout = 10000)
    public void inventoryOfATypeRelatedToItselfIsBuilt() {
        Folder root = new Folder();
        // Looking up type Folder with id Folder returns the root item itself.
        assertEquals(root, new PluginItemInventory(root).find("Folder", "Folder"));
    }

    @Test
    public void invalidateRereadsTheSavedAuthenticationMode() throws Exception {
        // A new install has no cafe authentication. After "cafe" is saved, the model stays
        // unchanged until the Authentication item is invalidated; invalidateAll likewise picks up
        // the switch back to "ldap".
        assertNull(fixture.config().getAuthentication().getCafeAuthentication());
        saveProvider("cafe");
        assertNull(fixture.config().getAuthentication().getCafeAuthentication());
        fixture.server().invalidate("Authentication", "Authentication");
        assertNotNull(fixture.config().getAuthentication().getCafeAuthentication());
        saveProvider("ldap");
        fixture.server().invalidateAll();
        assertNull(fixture.config().getAuthentication().getCafeAuthentication());
    }

    /**
     * Writes the authentication provider key into the install's VcoConfiguration properties and
     * stores them.
     */
    private static void saveProvider(String mode) throws Exception {
        VcoConfiguration vco = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath());
        vco.getProperties().setProperty("ch.dunes.authentication.provider", mode);
        vco.store();
    }

    @Test
    public void tlsChecksTrustOnlyTheTrustStore() throws Exception {
        ConnectionValidator validator = fixture.validator();
        try (TlsPeer peer = new TlsPeer("localhost", true)) {
            // Without TLS, the plain connection succeeds.
            assertNull(validator.validateConnection("127.0.0.1", peer.port(), false));
            // the fresh install's empty trust store trusts no peer
            assertEquals("Error connecting to address 127.0.0.1:" + peer.port() + " : The trust store holds no certificate",
                validator.validateConnection("127.0.0.1", peer.port(), true));
            URL url = new URL("https://localhost:" + peer.port() + "/");
            // Adding the peer's anchor to the shared store makes both the host:port check and the
            // URL check pass; the URL uses localhost, which matches the peer's name.
            JSSECACertsCache.getInstance().addCertificate("peer-ca", peer.trustAnchor());
            assertNull(validator.validateConnection("127.0.0.1", peer.port(), true));
            assertNull(validator.validateConnectionUrl(url));
        }
    }

    @Test
    public void proxyServerAndBindAddressChecks() throws Exception {
        ConnectionValidator validator = fixture.validator();
        try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            URL url = new URL("http://target.invalid/");
            // A listening socket counts as a reachable proxy but fails the server check, which
            // fails on a port in use; after the socket closes, both results reverse.
            assertNull(validator.validateConnectionWithProxy(url, validator.createHttpProxy("127.0.0.1", busy.getLocalPort())));
            assertNotNull(validator.validateServerConnection("127.0.0.1", busy.getLocalPort()));
            // The port is read before closing so that the same number is used again.
            int free = busy.getLocalPort();
            busy.close();
            assertNotNull(validator.validateConnectionWithProxy(url, validator.createHttpProxy("127.0.0.1", free)));
            assertNull(validator.validateServerConnection("127.0.0.1", free));
        }
        assertNull(validator.validateBindAddressAllowed("127.0.0.1"));
        // The refusal for an address not on this machine lists the allowed ones, loopback among
        // them.
        assertTrue(validator.validateBindAddressAllowed("192.0.2.1").contains("'127.0.0.1'"));
    }
}
