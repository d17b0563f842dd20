/*
 * Checks an X.509 certificate chain presented by a host and records, for each certificate, a bit
 * set of findings that getResult wraps in a CertChainValidatorResult. Validation is lazy: the
 * first getResult call runs validate(), which fills flags and cnHostName, and later calls reuse
 * them. For each position it tests the validity dates and tries to build a PKIX path from that
 * certificate to a trust anchor taken from the mandatory and optional keystores. The host-related
 * checks apply only to the leaf at index 0.
 */
package com.vmware.o11n.plugins.configurator.util;

import ch.dunes.crypto.validation.CertUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertChainValidator {
    /**
     * Logger instance.
     */
    private static final Logger log = LoggerFactory.getLogger(CertChainValidator.class);
    
    /**
     * Compared against the leaf's serial to set DEFAULT_VMWARE_CERTIFICATE.
     */
    private final String dunesSerial = "3E-56-53-B7";
    /**
     * Null until validate() runs; it holds one entry per chain certificate, each made of OR-ed
     * CertChainValidatorConstants bits.
     */
    private int[] flags;
    
    private final X509Certificate[] cert;
    private final KeyStore mandatoryStore;
    private final KeyStore optionalStore;
    private final String host;
    private String cnHostName;
    
    /**
     * The chain must be non-empty and mandatoryStore non-null. optionalStore may be null. host is
     * also the alias looked up in mandatoryStore.
     */
    public CertChainValidator(X509Certificate[] cert, KeyStore mandatoryStore, KeyStore optionalStore, String host) {
        this.mandatoryStore = mandatoryStore;
        this.optionalStore = optionalStore;
        this.cert = cert;
        this.host = host;
    }

    private void validate() throws KeyStoreException {
        flags = new int[cert.length];
        // This is assigned rather than OR-ed, so when the certificate stored under the host alias
        // equals the leaf, CERTIFICATE_INSTALLED replaces NEW_CERTIFICATE_FOR_THE_HOST.
        flags[0] = CertChainValidatorConstants.NEW_CERTIFICATE_FOR_THE_HOST;
        X509Certificate existing = (X509Certificate) mandatoryStore.getCertificate(host);
        if (existing != null && existing.equals(cert[0])) {
            flags[0] = CertChainValidatorConstants.CERTIFICATE_INSTALLED;
        }

        Date time = new Date();
        for (int i = 0; i < cert.length; i++) {
            X509Certificate current = cert[i];
            // check validity
            if (time.after(current.getNotAfter()) || time.before(current.getNotBefore())) {
                flags[i] |= CertChainValidatorConstants.CERTIFICATE_EXPIRED;
            }

            // Each position is checked with the chain suffix that starts at it. For a
            // three-certificate chain, i = 1 passes certificates 1 and 2, so the leaf is not
            // available as an intermediate.
            X509Certificate[] remaining = new X509Certificate[cert.length - i];
            System.arraycopy(cert, i, remaining, 0, (cert.length - i));
            boolean valid = checkCertPath(remaining);
            if (!valid) {
                flags[i] |= CertChainValidatorConstants.NO_CHAIN_OF_TRUST;
            }
        }
        
        Principal subj = cert[0].getSubjectDN();
        cnHostName = CertUtils.getFromDN(subj, "CN");
        // Only the leaf's subject CN is compared; other names in the certificate are not read
        // here.
        if (!sameHosts(host, cnHostName)) { // compare only hostnames, ports are not compared now
            flags[0] |= CertChainValidatorConstants.WRONG_DOMAIN;                    
        }
        
        String serial = CertUtils.getSerial(cert[0]);
        if (dunesSerial.equals(serial)) {
            flags[0] |= CertChainValidatorConstants.DEFAULT_VMWARE_CERTIFICATE;
        }
    }
    
    /**
     * Null on either side counts as a mismatch. Names are compared case-insensitively first, so
     * HOST01 and host01 match without any lookup. Otherwise both are resolved with
     * InetAddress.getByName and their address strings are compared, which may query DNS; a name
     * that cannot be resolved gives false.
     */
    private boolean sameHosts(String sslInfo, String cn) {
        if (sslInfo == null || cn == null) {
            return false;
        }
        
        sslInfo = sslInfo.toLowerCase();
        cn = cn.toLowerCase();

        if (sslInfo.equals(cn)) {
            return true;
        }

        try {
            // couldn't compare  by name - try by IP address
            InetAddress sslInfoIA = InetAddress.getByName(sslInfo);
            InetAddress cnIA = InetAddress.getByName(cn);

            return sslInfoIA.getHostAddress().equals(cnIA.getHostAddress());
        } catch (UnknownHostException e) {
            return false;
        }
    }
    
    /**
     * Adds each certificate entry of the store that holds an X.509 certificate as a trust anchor
     * without name constraints, and skips key entries. Anchors from both stores go into one set.
     */
    private void prepareTrustAnchors(Set<TrustAnchor> anchors, KeyStore store) throws KeyStoreException {
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (store.isCertificateEntry(alias)) {
                Certificate cert = store.getCertificate(alias);
                if (cert instanceof X509Certificate)
                    anchors.add(new TrustAnchor((X509Certificate) cert, null));
            }
        }
    }
        
    private boolean checkCertPath(X509Certificate[] chain) {
        List<X509Certificate> chainL = Arrays.asList(chain);
        
        try {
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(chain[0]);

            Set<TrustAnchor> hashSet = new HashSet<TrustAnchor>();
            prepareTrustAnchors(hashSet, mandatoryStore);
            if (optionalStore != null) {
                prepareTrustAnchors(hashSet, optionalStore);
            }

            // chain[0] is the target, and the whole array passed in serves as the certificate
            // store from which the builder picks intermediates.
            PKIXBuilderParameters params = new PKIXBuilderParameters(hashSet, target);
            CertStoreParameters intermediates = new CollectionCertStoreParameters(chainL);
            params.addCertStore(CertStore.getInstance("Collection", intermediates));
            // No CRL or OCSP lookups take part in building the path.
            params.setRevocationEnabled(false);
            CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
            CertPathBuilderResult result = builder.build(params);
            return result.getCertPath() != null;
        } catch (KeyStoreException e) {
            log.error("Exception", e);
        } catch (NoSuchAlgorithmException e) {
            log.error("Exception", e);
        } catch (CertPathBuilderException cpbe) {
            // A failed build means no path exists; the other exceptions are logged and also give
            // false.
            return false;
        } catch (InvalidAlgorithmParameterException iae) {
            log.error("Exception", iae);
        }
        
        return false;
    }
    
    public CertChainValidatorResult getResult() throws KeyStoreException {
        return getResult(0);
    }
    
    public CertChainValidatorResult getResult(int index) throws KeyStoreException {
        if (this.flags == null) {
            validate();
        }
        // index selects the certificate in the chain; an index outside the chain throws
        // ArrayIndexOutOfBoundsException.
        return new CertChainValidatorResult(flags[index], cnHostName);
    }
    
}
