/* Stand-in for the host configuration library's package-signing keystore. */
package ch.dunes.vso.configuration.web.commons.keystore;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.x509.X509Name;

public class Config_KeyStore {
    public void initialize(ConfigurationEntry entry) {
        // until the job that reads the saved settings lands
    }

    public String getSelfCertLabel() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSignedLabel() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String createKeyStore(X509Name name) {
        throw new UnsupportedOperationException("stand-in");
    }

    public ByteArrayInputStream exportCSR() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
