/*
 * Checks the license screens against a licenses.xml properties file written into the new install
 * folder, and a TlsPeer on localhost used as the VC endpoint, whose trust anchor is added to the
 * trust store. listsInstalledLicensesMasked reads the numbered license entries back through the
 * model and through the finder. The other two tests drive the serial-number and VC-license actions
 * to their refusal messages, and check that a refused VC license leaves the file's earlier vc.host
 * in place.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;

import com.vmware.o11n.plugins.configurator.actions.ServerSerialNumberAction;
import com.vmware.o11n.plugins.configurator.actions.ServerVCLicenseAction;
import com.vmware.o11n.plugins.configurator.model.License;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseTest {
    /**
     * The prefix shared by every refusal message checked here.
     */
    private static final String FAILURE = "The license is not valid:";
    private static HostFixture f;
    private static TlsPeer vc;
    private static File licenseFile;

    @BeforeClass
    public static void load() throws Exception {
        f = new HostFixture();
        vc = new TlsPeer("localhost", false);
        // Trusting the peer's anchor lets the VC check get past TLS to the point where the license
        // is refused.
        JSSECACertsCache.getInstance().addCertificate("vc-ca", vc.trustAnchor());
        DatasourceConnectionUtil.saveDatasourceInformation(
            new DatasourceInformation("localhost", "5432", "configurator", "configurator", "configurator", false));
        Properties p = new Properties();
        // Two entries, numbered 1 and 2, each with a key, owner, target and description; vc.host
        // holds an earlier value that the refused VC action must not overwrite.
        p.setProperty("license.1.key", "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE");
        p.setProperty("license.1.owner", "Acme");
        p.setProperty("license.1.target", "Server");
        p.setProperty("license.1.description", "Key AAAAA-BBBBB-CCCCC-DDDDD-EEEEE for Acme");
        p.setProperty("license.2.key", "11111-22222-33333-44444-55555");
        p.setProperty("license.2.owner", "Beta");
        p.setProperty("license.2.target", "Mail plug-in");
        p.setProperty("license.2.description", "Plug-in key 11111-22222-33333-44444-55555");
        p.setProperty("vc.host", "vc-old");
        // The path under the install folder from which the model reads licenses.
        licenseFile = new File(f.install, "app-server/conf/licenses.xml");
        licenseFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(licenseFile)) {
            p.storeToXML(out, null);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        vc.close();
    }

    /**
     * Turns each License into "owner|target|description" so that the lists compare as strings.
     */
    private static List<String> shown(List<?> licenses) {
        List<String> result = new ArrayList<String>();
        for (Object o : licenses) {
            License l = (License) o;
            result.add(l.getOwner() + "|" + l.getTarget() + "|" + l.getDescription());
        }
        return result;
    }

    @Test
    public void listsInstalledLicensesMasked() {
        // Each key group in a description is shown as XXXXX, including the key made only of
        // digits.
        List<String> expected = List.of("Acme|Server|Key XXXXX-XXXXX-XXXXX-XXXXX-XXXXX for Acme",
            "Beta|Mail plug-in|Plug-in key XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
        assertEquals(expected, shown(f.config().getLicenses().getLicenses()));
        assertEquals(expected, shown(f.server().findRelation("Licenses", "Licenses", "License")));
    }

    @Test
    public void serialNumberReachesTheRefusingCheck() {
        ServerSerialNumberAction a = f.config().getServerSerialNumberAction();
        a.setSerial("ABCDE-12345-FGHIJ-67890-KLMNO");
        a.setOwner("Acme");
        // validate and execute both reach the license checker and give the same refusal.
        for (String result : new String[] { a.validate(), a.execute() }) {
            assertTrue(result, result.startsWith(FAILURE + " the license checker refused the serial number"));
        }
        // Four groups fail the format rule of five groups of five.
        a.setSerial("ABCDE-12345-FGHIJ-67890");
        assertEquals("Cannot save the license: the serial number must be five groups of five letters or digits joined by '-'.",
            a.validate());
    }

    @Test
    public void vcLicenseIsRefusedAndTheFileRestored() throws Exception {
        ServerVCLicenseAction a = f.config().getServerVCLicenseAction();
        a.setHost("127.0.0.1");
        a.setPort(vc.port());
        a.setUsername("admin");
        a.setPassword("secret");
        a.setSecureChannel(true);
        a.setPath("/sdk");
        // The refusal names the https URL built from host, port and path.
        String refused = FAILURE + " - VC license was refused by the license source at https://127.0.0.1:" + vc.port() + "/sdk";
        assertEquals(refused, a.validate());
        assertEquals(refused, a.execute());
        Properties after = new Properties();
        try (InputStream in = new FileInputStream(licenseFile)) {
            after.loadFromXML(in);
        }
        assertEquals("vc-old", after.getProperty("vc.host"));
        // vc.license is written as "false" while vc.host keeps its earlier value, and the two
        // listed licenses remain.
        assertEquals("false", after.getProperty("vc.license"));
        assertEquals(2, f.config().getLicenses().getLicenses().size());

        // A null user is reported first, and the license refusal still follows it in the same
        // message.
        a.setUsername(null);
        assertTrue(a.validate(), a.validate().startsWith(FAILURE + " - VC user is missing; VC license was refused"));
        // Port 1 on loopback gives a connection error instead of a license message.
        a.setPort(1);
        assertTrue(a.validate(), a.validate().startsWith("Error connecting to address 127.0.0.1:1 :"));
    }
}
