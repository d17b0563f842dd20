package com.vmware.o11n.plugins.configurator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ZzFixtureSmokeTest {
    @Test
    public void tlsPeerAnswers() throws Exception {
        try (TlsPeer peer = new TlsPeer("localhost", true)) {
            HostFixture f = new HostFixture();
            assertNull(f.validator().validateConnection("127.0.0.1", peer.port(), false));
            assertNotNull(f.validator().validateConnection("127.0.0.1", peer.port(), true));
        }
    }
}
