/*
 * Exposes the package signing certificate labels as a read-only scripting object backed by a
 * Config_KeyStore delegate. initialize builds a fresh delegate at construction and on each
 * invalidate, and both label getters read from whichever delegate is current. The action from
 * getPackageSigningCertificateConfiguratorAction receives this object and the notification
 * handler.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.keystore.Config_KeyStore;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.actions.PackageSigningCertificateConfiguratorAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

/**
 * vRO Package Signing Certificate
 */
@VsoObject(description = "vRO Package Signing Certificate")
@VsoFinder(name = "PackageSigningCertificate", image = "images/certificate-32x32.gif", idAccessor = "getId()")
public class PackageSigningCertificate extends BasePluginItem {
	public static final String TYPE = "PackageSigningCertificate";

	/**
	 * Volatile so that a delegate replaced by invalidate or setDelegate is visible to other
	 * threads reading the labels.
	 */
	private volatile Config_KeyStore keyStoreConfig;
	private final IPluginNotificationHandler notificationHandler;

	public PackageSigningCertificate(
			IPluginNotificationHandler notificationHandler) {
		// initialize does not use notificationHandler, so the order of these two lines does not
		// matter.
		initialize();
		this.notificationHandler = notificationHandler;
	}

	/**
	 * Each call replaces the delegate with a newly initialized one, dropping any delegate set
	 * through setDelegate.
	 */
	private void initialize() {
		ConfigurationEntry entry = new ConfigurationEntry(
				new ConfigurationPanel(), "");
		keyStoreConfig = new Config_KeyStore();
		keyStoreConfig.initialize(entry);
	}

	@Override
	@VsoProperty(readOnly = true, description = "Unique identifier of this PluginInventory")
	public String getId() {
		return TYPE;
	}

	@VsoProperty(readOnly = true, description = "Certificate")
	public String getCertLabel() {
		// Read from the current delegate on every call, so the value can change after invalidate
		// reloads it.
		return keyStoreConfig.getSelfCertLabel();
	}

	@VsoProperty(readOnly = true, description = "Self signed certificate")
	public String getSignedLabel() {
		return keyStoreConfig.getSignedLabel();
	}

	public Config_KeyStore getDelegate() {
		return keyStoreConfig;
	}

	public void setDelegate(Config_KeyStore ck) {
		this.keyStoreConfig = ck;
	}

	public PackageSigningCertificateConfiguratorAction getPackageSigningCertificateConfiguratorAction() {
		// A new action instance is created per call, bound to this item and the handler given at
		// construction.
		return new PackageSigningCertificateConfiguratorAction(this,
				notificationHandler);
	}

	@Override
	@VsoProperty(readOnly = true)
	public String getDisplayName() {
		return "Package Signing Certificate";
	}

	@Override
	public void invalidate() {
		initialize();
	}
}
