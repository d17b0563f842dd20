/* Stand-in for the host's read access to the trust store by alias. */
package com.vmware.o11n.integration.cafe.initialization;

import java.security.cert.X509Certificate;

public class JSSECACertificateStore {
    public X509Certificate getCertificate(String alias) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
