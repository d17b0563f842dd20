/*
 * Configures LDAP authentication through LDAPConfiguratorAction against plain loopback sockets,
 * with no directory server behind them. A port that was just released gives a connection error,
 * and a listening ServerSocket that never answers is enough for validate to pass. The test checks
 * that nothing is saved while validate fails, and that execute stores the model with a derived
 * ldap URL, leaves no SSO authentication and sends an invalidate notification for Authentication.
 */
package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.o11n.plugins.configurator.actions.LDAPConfiguratorAction;
import com.vmware.o11n.plugins.configurator.model.Authentication;
import com.vmware.o11n.plugins.configurator.model.LDAPAuthentication;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class LdapTest {
    private static HostFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new HostFixture();
    }

    @Test
    public void configuresLdap() throws Exception {
        Authentication auth = f.config().getAuthentication();
        // Binding a socket and then closing it yields a port that is expected to refuse the first
        // check.
        int closedPort;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = gone.getLocalPort();
        }
        // The backlog of 50 lets the action's connect complete in the kernel's queue even though
        // the test never calls accept.
        try (ServerSocket ldap = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            LDAPConfiguratorAction action = auth.getLDAPConfiguratorAction();
            LDAPAuthentication m = action.getModel();
            // The model starts on the standard LDAP port, 389.
            assertEquals(389, m.getLdapPort());
            m.setPrimaryLdapHost("127.0.0.1");
            m.setLdapPort(closedPort);
            m.setSsl(false);
            m.setLdapRoot("dc=example,dc=org");
            m.setLdapUsername("cn=reader,dc=example,dc=org");
            m.setLdapPassword("secret");
            m.setLdapUserLookupBase("ou=people,dc=example,dc=org");
            m.setVSOAdmin("admins");
            assertTrue(action.validate().startsWith("Error connecting to address 127.0.0.1:" + closedPort));

            m.setLdapPort(ldap.getLocalPort());
            // A reachable host moves validation on to the required fields; the message is the
            // bundle's failure text followed by the missing item.
            assertEquals(action.getText("ldap.save.failure") + " - Group lookup base is missing", action.validate());
            assertNull(auth.getLDAPAuthentication());

            m.setLdapGroupLookupBase("ou=groups,dc=example,dc=org");
            assertNull(action.validate());
            assertNull(action.execute());
        }
        LDAPAuthentication saved = auth.getLDAPAuthentication();
        assertEquals("127.0.0.1", saved.getPrimaryLdapHost());
        assertEquals("ldap://127.0.0.1:" + saved.getLdapPort() + "/dc=example,dc=org", saved.getLdapUrl());
        assertEquals("ou=groups,dc=example,dc=org", saved.getLdapGroupLookupBase());
        assertEquals("admins", saved.getVSOAdmin());
        assertNull(auth.getSSOAuthentication());
        assertTrue(f.notifications.contains("invalidate Authentication"));
    }
}
