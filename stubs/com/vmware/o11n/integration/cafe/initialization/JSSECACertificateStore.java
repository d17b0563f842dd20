/* Stand-in for the host's read access to the trust store (JSSECACertsCache) by alias. */
package com.vmware.o11n.integration.cafe.initialization;

import com.vmware.o11n.security.JSSECACertsCache;

import java.security.cert.X509Certificate;

public class JSSECACertificateStore {
    /** The certificate stored under the alias, null when absent. */
    public X509Certificate getCertificate(String alias) throws Exception {
        JSSECACertsCache cache = JSSECACertsCache.getInstance();
        cache.refreshCache();
        return cache.getCertificate(alias);
    }

}
