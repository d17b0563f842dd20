/*
 * Stand-in for the host's certificate helpers: a field of a DN (read as an X.500 name, so quoted
 * and escaped values such as CN=a\,b come out whole) and a serial as upper-case hex bytes joined
 * by '-' (e.g. 3E-56-53-B7).
 */
package ch.dunes.crypto.validation;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.HexFormat;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public final class CertUtils {
    /** The value of the first attribute of that type in the DN as written (CN first), or null. */
    public static String getFromDN(Principal dn, String field) {
        X500Principal name = dn instanceof X500Principal ? (X500Principal) dn : new X500Principal(dn.getName());
        try {
            List<Rdn> rdns = new LdapName(name.getName(X500Principal.RFC2253)).getRdns();
            // LdapName lists the RDNs right to left
            for (int i = rdns.size() - 1; i >= 0; i--) {
                // a multi-valued RDN (CN=a+OU=b) gives one attribute per type, matched ignoring case
                Attribute value = rdns.get(i).toAttributes().get(field);
                if (value != null) {
                    return String.valueOf(value.get());
                }
            }
        } catch (NamingException e) {
            throw new IllegalArgumentException(e);
        }
        return null;
    }

    /** The serial number's bytes as DER encodes them (a leading 00 when the top bit is set). */
    public static String getSerial(X509Certificate cert) {
        return HexFormat.ofDelimiter("-").withUpperCase().formatHex(cert.getSerialNumber().toByteArray());
    }

}
