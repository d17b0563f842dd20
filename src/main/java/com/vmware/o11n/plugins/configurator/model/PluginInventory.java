/*
 * Acts as the single root of the configuration inventory: one instance, created lazily from the
 * plugin factory, owns the network, certificate authority, authentication, database, package
 * signing and license objects and hands them out to scripts. Each child is created once in the
 * constructor with the factory's notification handler and kept for the life of the instance.
 * Action getters, by contrast, build a new action on every call. invalidate passes a reset down to
 * all six children.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.sdk.api.IPluginFactory;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;
import com.vmware.o11n.plugins.configurator.ConfiguratorPluginFactory;
import com.vmware.o11n.plugins.configurator.actions.ServerAvailabilityAction;
import com.vmware.o11n.plugins.configurator.actions.ServerSerialNumberAction;
import com.vmware.o11n.plugins.configurator.actions.ServerVCLicenseAction;
import com.vmware.o11n.plugins.configurator.actions.TroubleShootingAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

@VsoFinder(name = "PluginInventory", hidden = true, relations = {
		@VsoRelation(name = "NetworkInterfaces", type = "NetworkInterfaces"),
		@VsoRelation(name = "CertificateAuthorities", type = "CertificateAuthorities"),
		@VsoRelation(name = "Authentication", type = "Authentication"),
		@VsoRelation(name = "Database", type = "Database"),
        @VsoRelation(name = "PackageSigningCertificate", type = "PackageSigningCertificate"),
        @VsoRelation(name = "Licenses", type = "Licenses")
})
// remove this if this object should not be directly browsable
@VsoObject(description = "Insert your description for PluginInventory here", singleton = true, name = "Config")
public class PluginInventory extends BasePluginItem {
	public static final String TYPE = "PluginInventory";

        // Volatile so the double-checked locking in createScriptingSingleton publishes a fully
        // constructed instance to other threads.
        private static volatile PluginInventory instance;

        // Only the first call's factory is used; once instance is set, later calls return it and
        // ignore their argument. The argument must be a ConfiguratorPluginFactory, or the cast
        // throws ClassCastException.
        public static PluginInventory createScriptingSingleton(IPluginFactory factory)
        {
                // The unsynchronized check avoids locking once the instance exists; the second
                // check inside the lock stops two threads that both saw null from creating two
                // instances.
                if (instance == null) {
                        synchronized (PluginInventory.class) {
                                if (instance == null) {
                                        instance = new PluginInventory((ConfiguratorPluginFactory)factory);
                                }
                        }
                }
                return instance;
        }

	private final NetworkInterfaces interfaces;
	private final CertificateAuthorities authorities;
	private final Authentication authentication;
	private final Database database;
	private final PackageSigningCertificate packageSigningCert;
	private final Licenses licenses;
	private final ConfiguratorPluginFactory factory;

	// Private so that instances come only from createScriptingSingleton. Every child receives the
	// same notification handler from the factory.
	private PluginInventory(ConfiguratorPluginFactory factory) {
		this.factory = factory;
		interfaces = new NetworkInterfaces(factory.getPluginNotificationHandler());
		authorities = new CertificateAuthorities(factory.getPluginNotificationHandler());
		authentication = new Authentication(factory.getPluginNotificationHandler());
		database = new Database(factory.getPluginNotificationHandler());
		packageSigningCert = new PackageSigningCertificate(factory.getPluginNotificationHandler());
		licenses = new Licenses(factory.getPluginNotificationHandler());
	}
	@Override
	@VsoProperty(readOnly = true, description = "Unique identifier of this PluginInventory")
	public String getId() {
		// A constant id, fitting the single instance.
		return "ID";
	}

	@VsoMethod(description = "Gets the list of NetworkInterfacess.")
	public NetworkInterfaces getNetworkInterfaces() {
		return interfaces;
	}

	@VsoMethod(description = "Gets the list of CertificateAuthoritiess.")
	public CertificateAuthorities getCertificateAuthorities() {
		return authorities;
	}

	@VsoMethod(description = "Gets the list of Authentications.")
	public Authentication getAuthentication() {
		return authentication;
	}

	@Override
	@VsoProperty(readOnly = true, description = "Display name of this PluginInventory")
	public String getDisplayName() {
		return "vRO Configuration";
	}

	@VsoMethod(description = "Gets the currently configured database.")
	public Database getDatabase() {
		return database;
	}

    @VsoMethod(description = "Gets the trouble shooting action.")
    public TroubleShootingAction getTroubleShootingAction() {
    	// A new action on every call, with no state taken from this inventory.
    	return new TroubleShootingAction();
    }
    
    @VsoMethod(description = "Gets package signing certificate.")
    public PackageSigningCertificate getPackageSigningCertificate() {
    	return packageSigningCert;
    }

	@VsoMethod(description = "Gets the serial number (license) action.")
	public ServerSerialNumberAction getServerSerialNumberAction() {
		// Both license actions receive the same Licenses object that getLicenses returns, plus the
		// factory's notification handler.
		return new ServerSerialNumberAction(this.licenses, factory.getPluginNotificationHandler());
	}

	@VsoMethod(description = "Gets the vc license action.")
	public ServerVCLicenseAction getServerVCLicenseAction() {
		return new ServerVCLicenseAction(this.licenses, factory.getPluginNotificationHandler());
	}

	@VsoMethod(description = "Gets the Server Availability action.")
	public ServerAvailabilityAction getServerAvailabilityAction() {
		return new ServerAvailabilityAction();
	}

	@VsoMethod
	public Licenses getLicenses() {
		return licenses;
	}

	@Override
	public void invalidate() {
		// The child fields are final, so the same objects stay in place and later getters return
		// them; each is only told to reset its own state.
		interfaces.invalidate();
		authentication.invalidate();
		authorities.invalidate();
		database.invalidate();
		licenses.invalidate();
        packageSigningCert.invalidate();
	}

}
