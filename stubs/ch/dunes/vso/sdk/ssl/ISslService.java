/* Stand-in for the host's SSL service, which hands out contexts that trust the server's store. */
package ch.dunes.vso.sdk.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public interface ISslService {
    SSLContext newSslContext(String protocol) throws NoSuchAlgorithmException;
}
