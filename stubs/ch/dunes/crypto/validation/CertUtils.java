/* Stand-in for the host's certificate helpers: DN fields and serials. */
package ch.dunes.crypto.validation;

import java.security.Principal;
import java.security.cert.X509Certificate;

public final class CertUtils {
    public static String getFromDN(Principal dn, String field) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static String getSerial(X509Certificate cert) {
        throw new UnsupportedOperationException("stand-in");
    }

}
