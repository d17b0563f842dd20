/*
 * Stand-in for the host's TLS peer-certificate fetcher: a TLS handshake with the URL's host and
 * port (443 when the URL has none), directly or through an HTTP proxy (CONNECT), that accepts any
 * chain, since it is only read, never trusted.
 */
package ch.dunes.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLCertificateGetter {
    private static final int TIMEOUT = 10000;

    private final String url;
    private final Proxy proxy;

    public SSLCertificateGetter(String url, Proxy proxy) {
        this.url = url;
        this.proxy = proxy;
    }

    /** The chain the peer presents, leaf first (an X509Certificate[]). */
    public Certificate[] getPeerCertificates() throws KeyManagementException, NoSuchAlgorithmException, IOException {
        URI uri = URI.create(url);
        String host = uri.getHost();
        if (host == null) {
            throw new IOException("No host in " + url);
        }
        int port = uri.getPort() < 0 ? 443 : uri.getPort();
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new ReadOnlyTrustManager() }, null);
        Socket plain = proxy == null ? new Socket() : new Socket(proxy);
        try {
            plain.connect(proxy == null ? new InetSocketAddress(host, port) : InetSocketAddress.createUnresolved(host, port), TIMEOUT);
            plain.setSoTimeout(TIMEOUT);
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true)) {
                socket.startHandshake();
                return socket.getSession().getPeerCertificates();
            }
        } finally {
            plain.close();
        }
    }

    /** Accepts every chain: the handshake here only reads it. */
    private static class ReadOnlyTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
