/*
 * Exercises the certificate-authority part of the configurator plug-in through a HostFixture. Each
 * test fills or reads the shared JSSECACertsCache trust store, refreshes the
 * CertificateAuthorities model with invalidate, and checks both the model's CA list and the host's
 * finder look-ups. The import actions run through their validate and execute pair against TlsPeer
 * servers on loopback, either directly or through a CONNECT proxy that tunnel and copy run inside
 * the test. Every test shares one fixture and one trust store, so aliases differ between tests,
 * and the one test that counts entries first empties the store.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.o11n.plugins.configurator.actions.DeleteCAAction;
import com.vmware.o11n.plugins.configurator.actions.ImportCAFromUrlAction;
import com.vmware.o11n.plugins.configurator.actions.ImportFromCerAction;
import com.vmware.o11n.plugins.configurator.model.CA;
import com.vmware.o11n.plugins.configurator.model.CertificateAuthorities;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CertificatesTest {
    /**
     * Made once by start and shared by every test in the class.
     */
    private static HostFixture f;

    @BeforeClass
    public static void start() throws Exception {
        f = new HostFixture();
    }

    /**
     * Fetched from the fixture's Config binding on each call rather than kept in a field.
     */
    private static CertificateAuthorities cas() {
        return f.config().getCertificateAuthorities();
    }

    /**
     * Scans the model's CA list by id and returns null when no entry carries the alias; the delete
     * test relies on that null.
     */
    private static CA find(String alias) {
        for (CA ca : cas().getCAs()) {
            if (ca.getId().equals(alias)) {
                return ca;
            }
        }
        return null;
    }

    @Test
    public void listsEachTrustedCaWithItsDetails() throws Exception {
        // Emptying the store first means the count below is exactly the two entries added here,
        // whatever other tests left behind; Collections.list copies the aliases into a list before
        // any of them is removed.
        JSSECACertsCache store = JSSECACertsCache.getInstance();
        for (String alias : Collections.list(store.getKeyStore().aliases())) {
            store.removeCertificateFromKeyStore(alias);
        }
        // The escaped comma in the name must come back unescaped as "Doe, John" in the subject CN.
        // The peer's server is closed right away because only its certificates are kept.
        try (TlsPeer peer = new TlsPeer("Doe\\, John", true)) {
            store.addCertificate("root", peer.ca);
            store.addCertificate("leaf", peer.certificate);
        }
        // Invalidation makes the model reread the store before the count is checked.
        cas().invalidate();
        assertEquals(2, cas().getCAs().size());
        // The same two entries must also be reachable through the host's finder relation from the
        // CertificateAuthorities root.
        assertEquals(2, f.server().findRelation("CertificateAuthorities", "CertificateAuthorities", "CA").size());
        CA leaf = find("leaf");
        assertEquals("Doe, John", leaf.getSubjectCn());
        assertEquals("Peers", leaf.getSubjectOU());
        assertEquals("Tests", leaf.getSubjectO());
        assertEquals("Test CA Doe, John", leaf.getIssuerCn());
        // The issuer, a test CA, carries no OU, so the getter gives null rather than an empty
        // string.
        assertNull(leaf.getIssuerOU());
        assertEquals(3, leaf.getVersion());
        assertEquals("SHA256withRSA", leaf.getSigAlgName());
    }

    @Test
    public void importsCaFromCertificateFile() throws Exception {
        ImportFromCerAction action = cas().getImportFromCerAction();
        // An action with no content fails validate with the same message that execute gives for
        // bytes that do not parse.
        assertEquals("Cannot import the certificate: the file holds no X.509 certificate.", action.validate());
        action.getModel().setContent("not a certificate".getBytes(StandardCharsets.US_ASCII));
        assertEquals("Cannot import the certificate: the file holds no X.509 certificate.", action.execute());

        try (TlsPeer peer = new TlsPeer("file.test", true)) {
            // Builds a PEM file by hand: the MIME Base64 of the CA's DER bytes between the header
            // and footer lines.
            String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(peer.ca.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
            action = cas().getImportFromCerAction();
            action.getModel().setContent(pem.getBytes(StandardCharsets.US_ASCII));
            assertNull(action.validate());
            assertNull(action.execute());
            // The alias stored is the CA's CN in lower case, so "Test CA file.test" lands under
            // "test ca file.test".
            assertEquals(peer.ca, JSSECACertsCache.getInstance().getCertificate("test ca file.test"));
            assertEquals("Test CA file.test", find("test ca file.test").getSubjectCn());
        }
    }

    @Test
    public void importsCaFromUrl() throws Exception {
        try (TlsPeer peer = new TlsPeer("localhost", true)) {
            ImportCAFromUrlAction action = cas().getImportCAFromUrlAction();
            // A bare host:port with no scheme is accepted as the URL.
            action.getModel().value = "localhost:" + peer.port();
            // The expected fingerprint is upper-case hex pairs joined by colons over the SHA-1 of
            // the leaf's DER encoding, such as "AB:01:…".
            String sha1 = HexFormat.ofDelimiter(":").withUpperCase()
                .formatHex(MessageDigest.getInstance("SHA-1").digest(peer.certificate.getEncoded()));
            assertTrue(action.getCertInfo().contains("SHA-1 fingerprint : " + sha1 + "\n"));
            // Before the import the store lacks the peer's CA, so the chain is untrusted; after
            // execute the same check reports a trusted chain and a matching domain.
            assertTrue(action.validateCertificates().isNoChainOfTrust());
            assertNull(action.validate());
            assertNull(action.execute());
            assertNotNull(find("test ca localhost"));
            assertEquals(peer.ca, JSSECACertsCache.getInstance().getCertificate("test ca localhost"));
            assertFalse(action.validateCertificates().isNoChainOfTrust());
            assertFalse(action.validateCertificates().isWrongDomain());
            assertNull(action.validate());
        }
        // A peer with an empty common name cannot match localhost, so the domain check fails.
        try (TlsPeer noCn = new TlsPeer("", false)) {
            ImportCAFromUrlAction action = cas().getImportCAFromUrlAction();
            action.getModel().value = "localhost:" + noCn.port();
            assertTrue(action.validateCertificates().isWrongDomain());
        }
    }

    @Test
    public void importsSelfSignedCertificateThroughProxy() throws Exception {
        // issued to another loopback address than the one "localhost" names
        try (TlsPeer peer = new TlsPeer("127.0.0.2", false); ServerSocket proxy = new ServerSocket(0)) {
            // Records each CONNECT line the proxy receives; it is synchronized because the tunnel
            // thread writes to it while the test thread reads it.
            List<String> requests = Collections.synchronizedList(new ArrayList<String>());
            Thread t = new Thread(() -> tunnel(proxy, peer.port(), requests));
            // A daemon thread, so the accept loop does not keep the JVM alive after the test.
            t.setDaemon(true);
            t.start();
            ImportCAFromUrlAction action = cas().getImportCAFromUrlAction();
            // A full https URL with a path; the last assertion shows that only its host and port
            // reach the proxy.
            action.getModel().value = "https://localhost:" + peer.port() + "/";
            action.getProxyHost().value = "127.0.0.1";
            // A port that is not a number fails validate before any connection is made.
            action.getProxyPort().value = "80a";
            assertEquals("The HTTP proxy port is not a valid port number.", action.validate());
            action.getProxyPort().value = "" + proxy.getLocalPort();
            assertTrue(action.validateCertificates().isWrongDomain());
            // With an explicit alias, the self-signed leaf itself is stored under "mine" instead
            // of under an alias derived from a CA.
            action.setCertificateAlias("mine");
            assertNull(action.execute());
            assertEquals(peer.certificate, JSSECACertsCache.getInstance().getCertificate("mine"));
            // The first request line the proxy saw shows that the action tunnels to the URL's host
            // and port, not to a numeric address.
            assertEquals("CONNECT localhost:" + peer.port() + " HTTP/1.1", requests.get(0));
        }
    }

    /** A one-way-at-a-time CONNECT proxy to 127.0.0.1:port, enough for a handshake. */
    private static void tunnel(ServerSocket proxy, int port, List<String> requests) {
        // Serves clients one after another until some step throws; closing the proxy socket at the
        // end of the test makes accept throw, which ends the loop.
        while (true) {
            // Each client gets its own new connection to the peer, and both sockets close when the
            // iteration ends.
            try (Socket client = proxy.accept(); Socket peer = new Socket("127.0.0.1", port)) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                // Keeps the request line, then reads and drops header lines up to the blank line
                // that ends them.
                requests.add(in.readLine());
                // If the client closes before the blank line, readLine returns null, and the
                // exception that follows ends the loop.
                while (!in.readLine().isEmpty()) {
                }
                OutputStream out = client.getOutputStream();
                // The 200 reply tells the client the tunnel is up; from here on, bytes pass
                // through unchanged.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // A second thread copies from the peer to the client while this thread copies from
                // the client to the peer; join waits for both directions before the sockets close.
                Thread back = new Thread(() -> copy(peer, client));
                back.setDaemon(true);
                back.start();
                copy(client, peer);
                back.join();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Pumps one direction to end of stream, then half-closes the target's output so the far side
     * sees end of stream while the other direction stays open.
     */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (Exception e) {
            // the other side closed
        }
    }

    @Test
    public void deletesCa() throws Exception {
        try (TlsPeer peer = new TlsPeer("gone", false)) {
            JSSECACertsCache.getInstance().addCertificate("gone", peer.certificate);
            JSSECACertsCache.getInstance().addCertificate("gone too", peer.certificate);
        }
        cas().invalidate();
        // Lookup by type and id finds both new entries once the model has been invalidated.
        assertNotNull(f.server().find("CA", "gone"));
        assertNotNull(f.server().find("CA", "gone too"));
        DeleteCAAction action = cas().getDeleteCAAction();
        // With no alias set, validate returns a generic message.
        assertEquals("Incorrect workflow", action.validate());
        action.getModel().value = "unknown";
        // Removing an alias the store does not hold fails in execute.
        assertEquals("Cannot remove the certificate from the trust store.", action.execute());
        action.getModel().value = "gone";
        assertNull(action.validate());
        assertNull(action.execute());
        assertNull(find("gone"));
        assertNull(JSSECACertsCache.getInstance().getCertificate("gone"));
        // Invalidating this one item makes the finder look it up again; the block below checks
        // that invalidateAll does the same for an entry removed straight from the store.
        f.server().invalidate("CA", "gone");
        assertNull(f.server().find("CA", "gone"));
        // This entry is removed from the store without going through the model, so invalidateAll
        // is the only refresh.
        JSSECACertsCache.getInstance().removeCertificateFromKeyStore("gone too");
        f.server().invalidateAll();
        assertNull(f.server().find("CA", "gone too"));
    }
}
