package com.vmware.o11n.plugins.configurator.util;

import ch.dunes.util.network.IPHelper;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.ssl.ISslService;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.springframework.util.StringUtils;

/**
 * Class for testing network connectivity
 */
@VsoObject(description = "Generic Connection Validator", singleton = true, name = "ConfigConnectionValidator")
public class ConnectionValidator {

    /**
     * The only instance, returned both to scripting and to getInstance callers.
     */
    private static final ConnectionValidator instance = new ConnectionValidator();
    /**
     * Must be set before any SSL validation, because getDefaultFactory dereferences it.
     */
    private static ISslService sslService = null;

    /**
     * @param sslService
     *            the sslService to set
     */
    public static void setSslService(ISslService sslService) {
        ConnectionValidator.sslService = sslService;
    }

    /**
     * The factory argument is not used.
     */
    public static ConnectionValidator createScriptingSingleton(IPluginFactory factory) {
        return instance;
    }

    public static ConnectionValidator getInstance() {
        return instance;
    }

    /**
     * Validates if the specified host:port is reachable, optionally also validating SSL handshake (when ssl is true)
     * 
     * @param host
     * @param port
     * @param ssl
     * @return null if provided args point to reachable location, otherwise returning text description what problem is
     *         found
     */
    @VsoMethod(description = "Validate connection")
    public String validateConnection(String host, int port, boolean ssl) {
        try {

            // The timeout is in milliseconds and bounds only the TCP connect, not the handshake.
            int connectionTimeout = 1000;

            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), connectionTimeout);

            if (ssl) {
                SSLSocketFactory socketFactory = getDefaultFactory();
                // Layers TLS over the already connected socket. Passing true lets closing the SSL
                // socket close the plain one too.
                SSLSocket mSocket = (SSLSocket) socketFactory.createSocket(socket, host, port, true);
                // Ranks connection time 2, latency 1, bandwidth 0.
                mSocket.setPerformancePreferences(2, 1, 0);
                // Forcing the handshake makes certificate and protocol errors surface here rather
                // than on the first read.
                mSocket.startHandshake();
            }

            socket.close();

            // null means success. Every failure is returned as a message, not thrown.
            return null;

        } catch (IOException e) {
            // IOExceptions, including handshake failures, get a host:port prefix. Other exceptions
            // return their raw message, which can be null.
            return "Error connecting to address " + host + ":" + port + " : " + e.getMessage();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @VsoMethod(description = "Validate connection")
    public String validateConnectionUrl(URL url) {
        URLConnection connection = null;
        try {
            connection = url.openConnection();

            // Only HTTPS connections use the sslService factory. Plain HTTP keeps the default
            // handling.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getDefaultFactory());
            }

            connection.connect();

            return null;
        } catch (SSLHandshakeException e) {

            // On a handshake failure, retries once with a fresh factory from the same service. If
            // the retry succeeds, control falls through to the final return null.
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getDefaultFactory());
                connection.connect();
            } catch (Exception ee) {
                return ee.getMessage();
            }
        } catch (IOException e) {
            return e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            return e.getMessage();
        } finally {
            // Only HTTPS connections are disconnected here.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).disconnect();
            }
        }

        return null;
    }

    @VsoMethod(description = "Validate connection")
    public String validateConnectionWithProxy(URL url, Proxy proxy) {
        // For a direct connection, callers pass Proxy.NO_PROXY rather than null.
        if (proxy == null) {
            throw new IllegalArgumentException("Proxy could not be null");
        }

        URLConnection connection = null;
        try {
            connection = url.openConnection(proxy);

            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getDefaultFactory());
            }

            connection.connect();

            return null;
        } catch (SSLHandshakeException e) {

            // Same single retry as validateConnectionUrl, this time through the given proxy.
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getDefaultFactory());
                connection.connect();
            } catch (Exception ee) {
                return ee.getMessage();
            }
        } catch (IOException e) {
            return e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            return e.getMessage();
        } finally {
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).disconnect();
            }
        }

        return null;
    }

    private SSLSocketFactory getDefaultFactory() throws NoSuchAlgorithmException {
        // Every call asks the service for a new context for protocol name "SSL".
        SSLContext sslContext = sslService.newSslContext("SSL");
        return sslContext.getSocketFactory();
    }

    @VsoMethod(description = "Create HTTP proxy connection")
    public Proxy createHttpProxy(String host, int port) {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * Validates whether server can be started on specified port by specified bind address.
     * 
     * @param host
     *            Host's network interface to bind the server to
     * @param port
     *            Port to bind server to
     * @return Error message in case of unsuccessful bind or null otherwise
     */
    public String validateServerConnection(String host, int port) {
        // do not try to start the connection if address is '0.0.0.0' as that is a valid IPv4 always present
        if ("0.0.0.0".equals(host)) {
            return null;
        }

        // do not try to start the connection if address is '0:0:0:0:0:0:0:0' (IPv6 form of bind address 0.0.0.0)
        if ("0:0:0:0:0:0:0:0".equals(host)) {
            return null;
        }

        // do not try to start the connection if address is '::' (IPv6 form of bind address 0.0.0.0)
        if ("::".equals(host)) {
            return null;
        }

        try {
            // Backlog is 50. The socket is closed at once, so success only shows the port was
            // bindable at that moment.
            ServerSocket sock = new ServerSocket(port, 50, InetAddress.getByName(host));
            sock.close();
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Validates whether the specified bind address is allowed. No binding against the address is done; the address
     * is only matched against the list of IP addresses of this machine.
     * 
     * @param bindInterface
     * @return Error message in case the address is not allowed or null otherwise
     */
    public String validateBindAddressAllowed(String bindInterface) {
        // The match is case-insensitive, which covers IPv6 hex text, but no other normalisation is
        // done. Different textual forms of one address will not match.
        String[] ipAddresses = IPHelper.getIPAddresses();
        for (String ip : ipAddresses) {
            if (ip.equalsIgnoreCase(bindInterface)) {
                return null;
            }
        }

        // For addresses a and b the list reads 'a','b'.
        return "Bind address '" + bindInterface + "' is not in the list of valid addresses: '" + StringUtils.arrayToDelimitedString(ipAddresses, "','")
                        + "'.";
    }

}
