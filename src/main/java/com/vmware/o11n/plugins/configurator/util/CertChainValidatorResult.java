/*
 * Immutable view of one certificate's flag bits and the leaf CN, exposed to scripting with one
 * boolean accessor for each bit it tests.
 */
package com.vmware.o11n.plugins.configurator.util;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;

@VsoObject(description = "Result for a certificate validation", singleton = false)
public class CertChainValidatorResult {
    
    /**
     * Holds bits from CertChainValidatorConstants; only three of them have accessors here.
     */
    private final int flag;
    private final String cnHostName;
    
    public CertChainValidatorResult(int flag, String cnHostName) {
        this.flag = flag;
        this.cnHostName = cnHostName;
    }

    @VsoMethod(description = "Return true if no chain of trust cannot be established to this certificate, otherwise false")
    public boolean isNoChainOfTrust() {
        // Masking leaves either 0 or the positive bit value, so > 0 is a plain bit test. For
        // example, flag 0b110 gives true here and in isWrongDomain.
        return (flag & CertChainValidatorConstants.NO_CHAIN_OF_TRUST) > 0;
    }

    @VsoMethod(description = "Return true if the certificate is expired, otherwise false")
    public boolean isCertificateExpired() {
        return (flag & CertChainValidatorConstants.CERTIFICATE_EXPIRED) > 0;
    }
    
    @VsoMethod(description = "Return true if the domain information in the certificate doesn't match the current domain, otherwise false")
    public boolean isWrongDomain() {
        return (flag & CertChainValidatorConstants.WRONG_DOMAIN) > 0;
    }
    
    @VsoMethod(description = "Return host name of the server from the certificate which doesn't match the host name from the URL")
    public String getCertificateHostName() {
        // Holds the CN read from the leaf, whatever the domain check decided.
        return cnHostName;
    }
}
