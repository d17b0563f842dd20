/*
 * Exposes the server's network binding, the bind interface and HTTPS port, as a scripting object
 * backed by a Config_Network delegate. The constructor and invalidate both call initialize, which
 * builds a fresh delegate, so every getter and setter works on whichever delegate is current at
 * the time. The action returned by getNetworkInterfaceAction receives this object and the
 * notification handler given at construction.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.util.network.IPHelper;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.network.Config_Network;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.actions.NetworkInterfaceAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

import java.util.Arrays;
import java.util.List;

@VsoFinder(name = "NetworkInterfaces", image = "images/network-32x32.gif", idAccessor = "getId()")
// remove this if this object should not be directly browsable
@VsoObject(description = "Insert your description for NetworkInterfaces here")
public class NetworkInterfaces extends BasePluginItem {
	public static final String TYPE = "NetworkInterfaces";

	private final IPluginNotificationHandler notificationHandler;

	public NetworkInterfaces(IPluginNotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;

		initialize();
	}

	/**
	 * Volatile so that a delegate swapped in by invalidate or setDelegate is seen by threads
	 * calling the getters and setters.
	 */
	private volatile Config_Network network;

	/**
	 * Replaces the delegate with one freshly initialized from a new ConfigurationEntry, so values
	 * set on the previous delegate are not carried over.
	 */
	private void initialize() {
		network = new Config_Network();
		ConfigurationEntry entry = new ConfigurationEntry(
				new ConfigurationPanel(), "");
		network.initialize(entry);
	}

	@Override
	@VsoProperty(readOnly = true, description = "Display name of this NetworkInterfaces")
	public String getDisplayName() {
		return "Current Network Interface";
	}

	@Override
	@VsoProperty(readOnly = true, description = "Unique identifier of this NetworkInterfaces")
	public String getId() {
		return TYPE;
	}

	@VsoMethod
	public void setBindInterface(String host) {
		network.setIpAddress(host);
	}

	@VsoMethod
	public void setBindPort(int port) {
		// The port is stored as its decimal string, so setBindPort(8281) stores "8281" and
		// getBindPort later parses it back to 8281.
		network.setHttps("" + port);
	}

	@VsoMethod
	@VsoProperty(readOnly = true, description = "Display name of this NetworkInterfaces")
	public int getBindPort() {
		String port = network.getHttps();
		// A null or non-numeric stored value makes parseInt throw NumberFormatException, and 443
		// is returned instead.
		try {
			return Integer.parseInt(port);
		} catch (NumberFormatException ex) {
			return 443;
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true, description = "Bind interface (host, IP or wildcard IP)")
	public String getBindInterface() {
		return network.getAdresseIp();
	}

	@VsoMethod
	@VsoProperty(readOnly = true, description = "Get a list of valid bind interfaces (host, IP or wildcard IP)")
	public List<String> getValidBindInterfaces() {
		String[] ipAddresses = IPHelper.getIPAddresses();
		// Arrays.asList gives a fixed-size list over the array, so add or remove on the result
		// throws UnsupportedOperationException.
		return Arrays.asList(ipAddresses);
	}

	public Config_Network getDelegate() {
		return network;
	}

	public void setDelegate(Config_Network network) {
		this.network = network;
	}

	public NetworkInterfaceAction getNetworkInterfaceAction() {
		// A new action is built on every call.
		return new NetworkInterfaceAction(this, notificationHandler);
	}

	@Override
	public void invalidate() {
		// Discards the current delegate, including one set through setDelegate.
		initialize();

	}
}
