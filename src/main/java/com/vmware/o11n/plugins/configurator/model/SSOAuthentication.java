/*
 * Wraps a Config_SSO delegate as a scripting object for single sign-on settings: the token service
 * and admin URLs, admin credentials, tenant, clock tolerance, admin group and advanced mode.
 * Setters forward to the delegate, and the URL and advanced mode setters catch any exception and
 * only print its stack trace. The host and port getters derive their values by parsing the stored
 * token service URL with java.net.URI, and several getters return fallbacks such as "localhost", 0
 * or 300 when a value is missing or malformed. invalidate swaps in a freshly constructed delegate.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.configuration.web.commons.authentication.Config_SSO;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

@VsoObject(description = "SSO Authentication Object")
@VsoFinder(name = "SSOAuthentication", image = "images/item-16x16.png", idAccessor = "getId()")
public class SSOAuthentication extends BasePluginItem {
	public static final String TYPE = "SSOAuthentication";
	/**
	 * Never reassigned here, so getId and getType both return TYPE.
	 */
	private String id = TYPE;
	/**
	 * Volatile so that a delegate replaced by invalidate or setDelegate is seen by other threads.
	 */
	private volatile Config_SSO config_authentication = null;
	
	public SSOAuthentication() {
		initialize();
	}

	/**
	 * If the Config_SSO constructor throws IOException, the stack trace is printed and the field
	 * keeps its previous value, which is still null when this runs from the constructor.
	 */
	private void initialize() {
		try {
			config_authentication = new Config_SSO();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	@VsoProperty(readOnly = true)
	public String getDisplayName() {
		return "SSO Authentication Settings";
	}

	@Override
	public Object clone() {
		// shallow copy
		try {
			// The shallow copy shares the same Config_SSO delegate with the original; null is
			// returned when the superclass clone throws CloneNotSupportedException.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// do nothing
		}
		return null;
	}

	@VsoMethod
	public Config_SSO getDelegate() {
		return config_authentication;
	}

	@VsoMethod
	public void setDelegate(Config_SSO authentication) {
		config_authentication = authentication;
	}

	@VsoMethod
	public void setSSOHostURL(String hostUrl) {
		try {
			config_authentication.setSsoBasicHost(hostUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public int getSSOPort() {
		// The port comes from the token service URL: an explicit port such as 7444 is returned as
		// is, and a missing URL gives 0.
		String s = config_authentication.getTokenServiceUrl();
		if (s == null)
			return 0;
		try {
			URI uri = new URI(s);
			// A URL without a port uses its scheme's default port, 443 for https.
			if (uri.getPort() == -1 && uri.isAbsolute())
				return uri.toURL().getDefaultPort();
			// A relative URI without a port reaches this line and returns -1.
			return uri.getPort();
		} catch (URISyntaxException | MalformedURLException use) {
			return 0;
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public String getSSOHost() {
		String s = config_authentication.getTokenServiceUrl();
		if (s == null)
			return "localhost";
		try {
			URI uri = new URI(s);
			// getHost returns null when the URI parses but has no host, such as a relative path,
			// so null can come back as well as "localhost".
			return uri.getHost();
		} catch (URISyntaxException use) {
			return "localhost";
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public boolean getAdvancedMode() {
        return config_authentication.isAdvancedSSO();
	}

	@VsoMethod
	public void setAdvancedMode(boolean advancedMode) {
		try {
			config_authentication.setAdvancedSSO(advancedMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public String getTokenServiceURL() {
		String s = config_authentication.getTokenServiceUrl();
		if (s == null)
			return "localhost";
		// Parsing only checks syntax: a valid URL is returned exactly as stored, and a null or
		// malformed one becomes "localhost", the same fallback getSSOHost uses.
		try {
			// validates the URL syntax
			new URI(s);
			return s;
		} catch (URISyntaxException use) {
			return "localhost";
		}
	}

	@VsoMethod
	public void setTokenServiceURL(String tokenServiceURL) {
		try {
			config_authentication.setTokenServiceUrl(tokenServiceURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public String getAdminServiceURL() {
		String s = config_authentication.getAdminUrl();
		if (s == null)
			return "localhost";
		// Same rule as getTokenServiceURL, applied to the admin URL.
		try {
			// validates the URL syntax
			new URI(s);
			return s;
		} catch (URISyntaxException use) {
			return "localhost";
		}
	}

	@VsoMethod
	public void setAdminServiceURL(String adminServiceURL) {
		try {
			config_authentication.setAdminUrl(adminServiceURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@VsoMethod
	public void setSSOAdminUser(String adminUser) {
		config_authentication.setSsoUsername(adminUser);
	}

	@VsoMethod
	public void setSSOAdminPassword(String adminPassword) {
		config_authentication.setSsoPassword(adminPassword);
	}

	@VsoMethod
	public void setSSODomain(String domain) {
		// The SSO domain is the tenant whose token and admin services the host URL leads to.
		setTenant(domain);
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public int getSSOClockTolerance() {
        String tolerance = config_authentication.getSsoClockTolerance();
        // parseInt throws NumberFormatException on null too, so a missing or non-numeric tolerance
        // gives 300.
        try {
            return Integer.parseInt(tolerance);
        } catch (NumberFormatException ex) {
            return 300;
        }
	}

	@VsoMethod
	public void setSSOClockTolerance(int tolerance) {
		// Stored as a decimal string, so setSSOClockTolerance(120) followed by
		// getSSOClockTolerance() gives 120.
		config_authentication.setSsoClockTolerance(tolerance + "");
	}

	@VsoMethod
	@VsoProperty(readOnly = true)
	public String getAdminGroup() {
		return config_authentication.getAdminGroup();
	}

	public String getAdminGroupName() {
		return config_authentication.getAdminGroupName();
	}

	public String getAdminGroupDomain() {
		return config_authentication.getAdminGroupDomain();
	}

	@VsoMethod
	public void setAdminGroup(String adminGroup) {
		config_authentication.setAdminGroup(adminGroup);
	}

	@Override
	public void invalidate() {
		// Creates a new Config_SSO, dropping any delegate set through setDelegate; if that
		// construction throws, the current delegate is kept.
		initialize();
	}

	public void setTenant(String tenant) {
		// Unlike the URL setters, there is no exception handling here, so failures from the
		// delegate reach the caller.
		config_authentication.setDefaultTenant(tenant);
	}
}
