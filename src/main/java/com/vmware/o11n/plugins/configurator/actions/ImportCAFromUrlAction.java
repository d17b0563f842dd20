/*
 * Fetches the certificate chain a remote URL presents, directly or through an HTTP proxy, and
 * imports it into the trusted store, with methods to preview the chain's validation result and its
 * properties first. The URL, proxy host and proxy port live in holders the caller fills. Every
 * public operation except getModel and the proxy getters goes through getModelValue, which
 * normalizes the URL and writes it back into the model, and through getProxy, which builds the
 * proxy from the two proxy holders. setCertificateAlias has to be called before execute for an
 * alias to reach the import; otherwise null is passed.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.net.SSLCertificateGetter;
import ch.dunes.util.Holder;
import ch.dunes.util.network.IPHelper;
import ch.dunes.vso.configuration.web.commons.network.Config_Network;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.util.CertChainValidator;
import com.vmware.o11n.plugins.configurator.util.CertChainValidatorResult;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;
import com.vmware.o11n.security.util.KeystoreHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;

@VsoObject(description = "Import from Certificate Action", singleton = false)
public class ImportCAFromUrlAction extends AbstractConfiguratorAction {
    private final Holder<String> model = new Holder<String>();
    private final Holder<String> httpProxyHost = new Holder<String>();
    private final Holder<String> httpProxyPort = new Holder<String>();

    private final PluginItem inventoryObject;
    private final IPluginNotificationHandler notificationHandler;
    private String certificateAlias;

    public ImportCAFromUrlAction(
            PluginItem certificateAuthorities,
            IPluginNotificationHandler notificationHandler) {
        inventoryObject = certificateAuthorities;
        this.notificationHandler = notificationHandler;
    }

    private String getModelValue() {
        try {
            String url = model.value;
            if (!url.contains("//")) {
                url = "https://" + IPHelper.escapeHost(url);
            }

            URL uri = new URL(url);
            model.value = uri.toString();

            return model.value;

        }
        catch (Exception t) {
            return model.value;
        }
    }

    private Proxy getProxy() {
        // A null or empty host means a direct connection, and the port holder is not read at all.
        if (httpProxyHost.value == null || httpProxyHost.value.equals("")) {
            return null;
        }
        // A null or non-numeric port throws NumberFormatException; validate and execute catch it
        // and return the invalid proxy port text.
        int port = Integer.valueOf(httpProxyPort.value);
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost.value, port));
    }

    @VsoMethod(description = "Validates connection to the host")
    @Override
    public String validate() {
        try {
            String url = getModelValue();
            // When getModelValue fell back to the raw input, parsing it again can throw here; the
            // general catch below reports it.
            URL uri = new URL(url);
            Proxy proxy = getProxy();
            if (proxy == null) {
                return ConnectionValidator.getInstance().validateConnectionUrl(uri);
            }
            else {
                return ConnectionValidator.getInstance().validateConnectionWithProxy(uri, proxy);
            }
        }
        catch (NumberFormatException t) {
            return getText("invalid.http.proxy.port");
        }
        catch (Throwable t) {
            // The error message is followed by a space and the localized invalid URL hint.
            return getErrorMessage(t) + " " + getText("network.import.certificate.invalid.url");

        }

    }

    @Override
    @VsoMethod(description = "Imports certificate chain in trusted key store")
    public String execute() {
        try {
            Config_Network network = new Config_Network();
            network.setNewRemoteUrl(getModelValue());
            Proxy proxy = getProxy();
            // The URL passed is read back from the network object after being set, so the import
            // uses whatever setNewRemoteUrl stored.
            String result = network.doGetCertificateRemoteUsingProxy(network.getNewRemoteUrl(),
                    proxy, certificateAlias);
            // The notifications run whenever the import call returns without throwing, and its
            // result string is passed on unchanged.
            inventoryObject.invalidate();
            notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());
            // delete the element from the cache
            notificationHandler.notifyElementInvalidate(inventoryObject.getType(), inventoryObject.getId());
            return result;
        }
        catch (NumberFormatException e) {
            return getText("invalid.http.proxy.port");
        }
        catch (Throwable t) {
            return getErrorMessage(t);
        }

    }

    @VsoMethod
    @Override
    public Holder<String> getModel() {
        return model;
    }

    /**
     * @return the httpProxyHost
     */
    @VsoMethod
    public Holder<String> getProxyHost() {
        return httpProxyHost;
    }

    /**
     * @return the httpProxyPort
     */
    @VsoMethod
    public Holder<String> getProxyPort() {
        return httpProxyPort;
    }

    @VsoMethod(description = "Sets the alias which the root certificate must be associated with")
    public void setCertificateAlias(String certAlias) {
        // Only stored here; execute reads it when importing.
        this.certificateAlias = certAlias;
    }

    @VsoMethod(description = "Returns results of certificate validation")
    public CertChainValidatorResult validateCertificates() throws KeyManagementException, NoSuchAlgorithmException, IOException, KeyStoreException, CertificateException, URISyntaxException {
        String url = getModelValue();
        // Nothing is caught in this method, so connection and key store errors, and a bad proxy
        // port, reach the caller.
        SSLCertificateGetter getter = new SSLCertificateGetter( url, getProxy() );
        X509Certificate[] certificates = (X509Certificate[]) getter.getPeerCertificates();
        KeyStore keyStore = KeystoreHelper.loadKeyStore();
        URI uri = new URI( url );
        // The chain is checked against the loaded trusted key store, using the host part of the
        // normalized URL; the third argument is null.
        CertChainValidator validator = new CertChainValidator( certificates, keyStore, null, uri.getHost() );
        return validator.getResult();
    }

    @VsoMethod(description = "Returns certificate info")
    public String getCertInfo() {
        Config_Network network = new Config_Network();
        network.setNewRemoteUrl( getModelValue() );
        StringBuilder builder = new StringBuilder();
        // Each property becomes one "key : value" line ending in a newline; the order is whatever
        // the Properties enumeration yields, which is not sorted.
        Properties props = network.getRemoteCertificateProps( getProxy() );
        Enumeration<Object> keys = props.keys();
        while( keys.hasMoreElements() ) {
            String key = (String) keys.nextElement();
            builder.append( key ).append( " : " ).append( props.get( key ) ).append( "\n" );
        }
        return builder.toString();
    }
    
}
