package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.network.Config_Network;

import com.vmware.o11n.plugins.configurator.actions.NetworkInterfaceAction;
import com.vmware.o11n.plugins.configurator.model.NetworkInterfaces;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkTest {
    private static HostFixture f;

    @BeforeClass
    public static void start() throws Exception {
        f = new HostFixture();
    }

    @Test
    public void savesTheBindingAfterValidation() throws Exception {
        NetworkInterfaces network = f.config().getNetworkInterfaces();
        // The allowed addresses include loopback, and the default port is 443.
        assertTrue(network.getValidBindInterfaces().contains("127.0.0.1"));
        assertEquals(443, network.getBindPort());

        NetworkInterfaceAction action = network.getNetworkInterfaceAction();
        // only compared with this machine's addresses, never bound or reached
        action.getModel().setBindInterface("203.0.113.7");
        assertTrue(action.validate().startsWith("Bind address '203.0.113.7' is not in the list"));
        action.getModel().setBindInterface("0.0.0.0");
        assertNull(action.validate());
        int port;
        // While this socket listens on the port, validate fails; closing it at the end of the try
        // frees the same port for the save.
        try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            port = busy.getLocalPort();
            action.getModel().setBindInterface("127.0.0.1");
            action.getModel().setBindPort(port);
            assertNotNull(action.validate());
        }
        assertNull(action.validate());
        assertNull(action.execute());

        assertTrue(f.notifications.contains("invalidate NetworkInterfaces"));
        assertEquals("127.0.0.1", f.config().getNetworkInterfaces().getBindInterface());
        assertEquals(port, f.config().getNetworkInterfaces().getBindPort());
        // A new panel initialized from an empty entry reads the saved values, with the port as a
        // string.
        Config_Network later = new Config_Network();
        later.initialize(new ConfigurationEntry(new ConfigurationPanel(), ""));
        assertEquals("127.0.0.1", later.getAdresseIp());
        assertEquals("" + port, later.getHttps());
    }
}
