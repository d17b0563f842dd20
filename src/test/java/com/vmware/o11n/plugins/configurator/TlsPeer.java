/*
 * Builds the keys, certificates and an in-memory key store for one listener in the constructor,
 * then binds a TLS server socket to the loopback address. A daemon thread accepts connections
 * until close shuts that socket. The context field is public so that other tests can serve the
 * same certificate over HTTPS, as SsoTest does with its registry server. trustAnchor is what
 * clients add to their trust store.
 */
package com.vmware.o11n.plugins.configurator;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * A local TLS listener on 127.0.0.1 whose certificate (CN given, none when empty) is self-signed
 * or issued by a generated CA. Each accepted connection completes a handshake and is closed.
 */
public class TlsPeer implements AutoCloseable {
    /**
     * The leaf the listener presents, with its subject built from the CN as OU=Peers,O=Tests.
     */
    public final X509Certificate certificate;
    /**
     * null unless the peer was built with caSigned.
     */
    public final X509Certificate ca;
    /**
     * Holds the key manager only: init is given null trust managers, so the default trust applies.
     */
    public final SSLContext context;
    private final ServerSocket server;

    public TlsPeer(String cn, boolean caSigned) throws Exception {
        this(cn, caSigned, 0);
    }

    /** A peer on the given port (0: any free one). */
    public TlsPeer(String cn, boolean caSigned, int port) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair key = gen.generateKeyPair();
        // When self-signed, the CA key is the leaf's own key, so the leaf below is signed by
        // itself.
        KeyPair caKey = caSigned ? gen.generateKeyPair() : key;
        ca = caSigned ? certificate("CN=Test CA " + cn + ",O=Tests", caKey, "CN=Test CA " + cn + ",O=Tests", caKey.getPrivate()) : null;
        String subject = (cn.isEmpty() ? "" : "CN=" + cn + ",") + "OU=Peers,O=Tests";
        // With a CA, the issuer is the CA's subject in RFC 2253 form and the signer is the CA key.
        // Otherwise issuer equals subject, which also gives the leaf the CA flag in certificate().
        certificate = certificate(subject, key, caSigned ? ca.getSubjectX500Principal().getName() : subject, caKey.getPrivate());
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        // The CA travels in the chain, so a client sees two certificates, leaf first.
        Certificate[] chain = caSigned ? new Certificate[] { certificate, ca } : new Certificate[] { certificate };
        ks.setKeyEntry("peer", key.getPrivate(), "pw".toCharArray(), chain);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "pw".toCharArray());
        context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve);
        // A daemon thread does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
    }

    private static X509Certificate certificate(String subject, KeyPair key, String issuer, PrivateKey signer) throws Exception {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        // A serial from nanoTime, so two certificates made in one run differ.
        g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        g.setSubjectDN(new X500Principal(subject));
        g.setIssuerDN(new X500Principal(issuer));
        // Valid from one day back (86400000 ms), which absorbs clock skew, to 365 days ahead.
        g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
        g.setPublicKey(key.getPublic());
        g.setSignatureAlgorithm("SHA256withRSA");
        // Only self-issued certificates are marked as a CA, with a critical basic-constraints
        // extension.
        if (subject.equals(issuer)) {
            g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        }
        return g.generate(signer);
    }

    private void serve() {
        // After close, accept throws, the loop sees the socket closed and the thread ends.
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                // A client that connects but never handshakes blocks the loop for at most 5 s.
                s.setSoTimeout(5000);
                ((SSLSocket) s).startHandshake();
            } catch (Exception e) {
                // a client that refuses the certificate ends its handshake early
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The CA a client must trust: the issuing CA, or the certificate itself when self-signed. */
    public X509Certificate trustAnchor() {
        return ca != null ? ca : certificate;
    }

    @Override
    public void close() throws Exception {
        // Only the server socket is closed; the accept thread stops on its own.
        server.close();
    }
}
