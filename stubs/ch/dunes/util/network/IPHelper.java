/* Stand-in for the host's network helper: this machine's addresses and host escaping. */
package ch.dunes.util.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IPHelper {

    private IPHelper() {
    }

    /** The IPv4 wildcard and every address of this machine's interfaces, IPv6 ones without their zone. */
    public static String[] getIPAddresses() {
        List<String> result = new ArrayList<String>();
        result.add("0.0.0.0");
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    String host = address.getHostAddress();
                    int zone = host.indexOf('%');
                    result.add(zone < 0 ? host : host.substring(0, zone));
                }
            }
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        return result.toArray(new String[result.size()]);
    }

    /** Brackets an IPv6 literal so it can stand in a URL; other hosts are returned as they are. */
    public static String escapeHost(String host) {
        if (host != null && host.indexOf(':') != host.lastIndexOf(':') && !host.startsWith("[")) {
            return "[" + host + "]";
        }
        return host;
    }
}
