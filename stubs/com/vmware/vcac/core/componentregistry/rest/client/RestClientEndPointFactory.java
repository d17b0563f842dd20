/*
 * Stand-in for the component registry REST client. The SSO endpoint is asked for with
 * GET <registry URL>/endpoints/sso, answered with status 200 and the SSO URL as plain text; over
 * HTTPS the registry must be trusted by the server's trust store (JSSECACertsCache).
 */
package com.vmware.vcac.core.componentregistry.rest.client;

import com.vmware.o11n.security.JSSECACertsCache;
import com.vmware.vcac.componentregistry.rest.stubs.EndPoint;
import com.vmware.vcac.core.componentregistry.rest.client.service.ServiceEndpointCacheManager;
import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;
import com.vmware.vcac.platform.rest.client.authentication.NoAuthenticationRequired;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RestClientEndPointFactory {
    private final ComponentRegistryConnectionInfoProvider connectionInfo;

    public RestClientEndPointFactory(ComponentRegistryConnectionInfoProvider connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    /** The endpoint service asks without authentication, so it is this client itself. */
    public RestClientEndPointFactory getEndPointService(NoAuthenticationRequired authentication) {
        return this;
    }

    public EndPoint getSsoEndPoint() throws Exception {
        String registry = connectionInfo.getComponentRegistryUri().toString();
        String url = (registry.endsWith("/") ? registry : registry + "/") + "endpoints/sso";
        EndPoint endPoint = ServiceEndpointCacheManager.getInstance().get(url);
        if (endPoint == null) {
            endPoint = new EndPoint(new URL(get(new URL(url))));
            ServiceEndpointCacheManager.getInstance().put(url, endPoint);
        }
        return endPoint;
    }

    private static String get(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLContext context = JSSECACertsCache.getInstance().newSslContext("TLS");
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        }
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("The component registry answered " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } finally {
            connection.disconnect();
        }
    }

}
