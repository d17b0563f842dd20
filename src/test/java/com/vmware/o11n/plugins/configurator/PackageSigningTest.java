/*
 * Creates a package-signing key and certificate request through
 * PackageSigningCertificateConfiguratorAction, then checks the request's subject, its two export
 * forms and the labels the model shows. The second test checks that refused inputs leave the
 * keystore file under the install folder unchanged byte for byte. keystoreBytes gives null when
 * the file does not exist, so the comparison also holds when no keystore was ever created.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.dunes.model.fileattachment.MimeAttachment;

import com.vmware.o11n.plugins.configurator.actions.PackageSigningCertificateConfiguratorAction;
import com.vmware.o11n.plugins.configurator.model.PackageSigningCertificate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.BeforeClass;
import org.junit.Test;

public class PackageSigningTest {
    private static HostFixture f;

    @BeforeClass
    public static void load() throws Exception {
        f = new HostFixture();
    }

    /**
     * Returning null for an absent file lets assertArrayEquals compare "no file" with "no file".
     */
    private static byte[] keystoreBytes() throws Exception {
        File file = new File(f.install, "app-server/conf/security/package-signing.jks");
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    @Test
    public void createsKeyAndExportsRequestForTheName() throws Exception {
        PackageSigningCertificateConfiguratorAction a = f.config().getPackageSigningCertificate()
            .getPackageSigningCertificateConfiguratorAction();
        a.setCommonName("Package Signer");
        a.setOrganization("Acme");
        a.setOrganizationalUnit("Build");
        a.setSelectedCountry("CH");
        assertNull(a.validate());
        assertNull(a.execute());

        String pem = a.exportCSR();
        assertTrue(pem, pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----\n"));
        // Strips the header and footer; the MIME decoder skips the line breaks left in the body.
        String body = pem.replaceAll("-----[A-Z ]+-----", "");
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(body));
        // The subject lists CN, O, OU and C, built from the four fields set above.
        assertEquals("CN=Package Signer,O=Acme,OU=Build,C=CH", csr.getCertificationRequestInfo().getSubject().toString());
        // Deleted first, so a file left from an earlier run cannot make the later check fail.
        File fixed = new File("/tmp", "x.mime");
        fixed.delete();
        MimeAttachment mime = a.exportCSRMime();
        // The MIME attachment holds the same PEM text as ASCII bytes.
        assertArrayEquals(pem.getBytes(StandardCharsets.US_ASCII), mime.getContent());
        assertFalse("the request goes to a file of a random name", fixed.exists());

        PackageSigningCertificate cert = f.config().getPackageSigningCertificate();
        assertEquals("CN=Package Signer,O=Acme,OU=Build,C=CH", cert.getCertLabel());
        // No signed certificate has been imported, so the model labels the certificate
        // self-signed.
        assertEquals("Self-signed", cert.getSignedLabel());
    }

    @Test
    public void missingNameAndPlusChangeNothing() throws Exception {
        byte[] before = keystoreBytes();
        String label = f.config().getPackageSigningCertificate().getCertLabel();
        PackageSigningCertificateConfiguratorAction a = f.config().getPackageSigningCertificate()
            .getPackageSigningCertificateConfiguratorAction();
        a.setOrganization("Acme");
        // Without a common name, execute refuses.
        assertEquals("Cannot create the package signing certificate.", a.execute());
        a.setCommonName("Signer");
        // A '+' is refused in any of the three name fields.
        a.setOrganizationalUnit("Build+Test");
        assertEquals("The common name, organization and organizational unit must not contain '+'.", a.execute());
        assertArrayEquals(before, keystoreBytes());
        assertEquals(label, f.config().getPackageSigningCertificate().getCertLabel());
    }
}
