/*
 * Configures a VC license connection. The constructor keeps the saved license settings in
 * originalCl and resets cl to defaults: port 443, a secure channel, path /sdk, and no host or
 * credentials. The setters change cl, and validate and execute both run doIt. doIt checks the host
 * and port through ConnectionValidator, rebuilds the URL and sets the VC license flag; when not
 * read-only it also writes the XML and notifies the inventory, and if validation then fails it
 * writes the saved copy back.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.configuration.license.Config_License;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Database VC License Action", singleton = false)
public class ServerVCLicenseAction extends AbstractConfiguratorAction {

	protected ConfigurationEntry entry = new ConfigurationEntry(
			new ConfigurationPanel(), "");
	private Config_License originalCl;
	private Config_License cl;

	private static Logger log = LoggerFactory
			.getLogger(ServerVCLicenseAction.class);

	private final PluginItem inventoryObject;
	private final IPluginNotificationHandler notificationHandler;

	public ServerVCLicenseAction(PluginItem inventoryObject,
			IPluginNotificationHandler notificationHandler) {
		this.inventoryObject = inventoryObject;
		this.notificationHandler = notificationHandler;
		try {
			this.cl = new Config_License();
			this.cl.initialize(this.entry);
			// keep the originally saved license data for restoring it later
			this.originalCl = new Config_License();
			this.originalCl.initialize(this.entry);
			this.originalCl.loadLicensesFromXmlFile();
			// reset the connection settings to their defaults
			this.cl.setLoaded(false);
			this.cl.setHost(null);
			this.cl.setPort("443");
			this.cl.setSecureChannel(true);
			this.cl.setPath("/sdk");
			this.cl.setUsername(null);
			this.cl.setPassword(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on success, otherwise an error text; read-only mode runs the same checks and
	 * validation without saving.
	 */
	public String doIt(boolean readOnly) {
		try {
			String error;
			log.debug("Executing LicenseServerAction: vcLicenseSave method");

			// A port string that is not a number makes parseInt throw NumberFormatException, which
			// the catch below returns through getErrorMessage.
			error = ConnectionValidator.getInstance().validateConnection(
					cl.getHost(), Integer.parseInt(cl.getPort()), true);
			if (error != null) {
				return error;
			}

			// A false result means the URL is malformed, and it is reported together with the URL
			// cl now holds.
			boolean validURL = cl.updateUrlField();
			if (!validURL) {
				return getText("error.malformed.url") + " " + cl.getUrl();
			}

			// Set before saving so the written XML carries the flag; in read-only mode it changes
			// only cl ahead of validation.
			this.cl.setVcLicense(true);

			if (!readOnly) {
				this.cl.saveLicensesToXml();

				this.inventoryObject.invalidate();
				this.notificationHandler.notifyElementInvalidate(
						this.inventoryObject.getType(),
						this.inventoryObject.getId());
				this.notificationHandler.notifyElementUpdated(
						this.inventoryObject.getType(),
						this.inventoryObject.getId());
			}

			// Validation runs in both modes, and in execute mode only after saving, which is why
			// the original data must be written back on failure.
			List<ValidationElement> validationErrors = cl
					.validateConfiguration(this.entry);
			if (validationErrors.size() > 0) {
				if (!readOnly) {
					// restore the original data if validation fails
					this.originalCl.saveLicensesToXml();
				}
				return extractErrorString(getText("license.save.failure"),
						validationErrors);
			} else {
				return null;
			}
		} catch (Exception e) {
			// Only Exception is caught here, whereas ServerSerialNumberAction catches every
			// Throwable.
			return getErrorMessage(e);
		}
	}

	@Override
	@VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
	public String validate() {
		return doIt(true);
	}

	@Override
	@VsoMethod(description = "Change the model, return error if the change failed")
	public String execute() {
		return doIt(false);
	}

	@Override
	@VsoMethod(description = "Get model to change")
	public Object getModel() {
		return null;
	}

	@VsoMethod
	public void setHost(String host) {
		this.cl.setHost(host);
	}

	@VsoMethod
	public void setPort(int port) {
		// Stored as text because cl keeps the port as a string; doIt parses it back, so for
		// example 8443 becomes "8443" and then 8443 again.
		this.cl.setPort("" + port);
	}

	@VsoMethod
	public void setUsername(String username) {
		this.cl.setUsername(username);
	}

	@VsoMethod
	public void setPassword(String password) {
		this.cl.setPassword(password);
	}

	@VsoMethod
	public void setSecureChannel(boolean secureChannel) {
		this.cl.setSecureChannel(secureChannel);
	}

	@VsoMethod
	public void setPath(String path) {
		this.cl.setPath(path);
	}

}
