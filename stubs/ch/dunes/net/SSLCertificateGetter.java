/* Stand-in for the host's TLS peer-certificate fetcher. */
package ch.dunes.net;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

public class SSLCertificateGetter {
    public SSLCertificateGetter(String url, Proxy proxy) {
    }

    public Certificate[] getPeerCertificates() throws KeyManagementException, NoSuchAlgorithmException, IOException {
        throw new UnsupportedOperationException("stand-in");
    }

}
