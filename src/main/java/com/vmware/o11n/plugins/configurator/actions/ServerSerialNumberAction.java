/*
 * Checks and stores a server license serial number entered through the configurator. The setters
 * fill a Config_License built in the constructor, and validate and execute both run doIt. doIt
 * opens a database connection from the datasource information, checks the serial's syntax, decodes
 * it and builds a LicenseElement through checkSerialNumber. Only when not read-only does it insert
 * that element through a JdbcLicenseWarden, write the license XML and notify the inventory. A
 * finally block recovers system properties and closes any opened connection, whichever way doIt
 * returns.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.util.VSOPathConstants;
import ch.dunes.util.jdbc.DatasourceConnectionFromXmlFile;
import ch.dunes.util.jdbc.DatasourceConnectionUtil;
import ch.dunes.util.jdbc.DatasourceInformation;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.configuration.web.commons.plugin.config.PluginConfigurationElement;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.configuration.license.Config_License;
import com.vmware.o11n.configuration.plugin.EnhancedPluginConfigurationElement;
import com.vmware.o11n.licensing.DLFException;
import com.vmware.o11n.licensing.IDLFFactory;
import com.vmware.o11n.licensing.ILicenseChecker;
import com.vmware.o11n.licensing.LicenseAttributes;
import com.vmware.o11n.licensing.LicensingFactory;
import com.vmware.o11n.licensing.SerialNumberChecker;
import com.vmware.o11n.model.license.LicenseHelper;
import com.vmware.o11n.model.license.jdbc.JdbcLicenseWarden;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Database Configurator Action", singleton = false)
public class ServerSerialNumberAction extends AbstractConfiguratorAction {

	/**
	 * The constructor's initialize call and the validateConfiguration call in doIt both use this
	 * same entry with its empty panel.
	 */
	protected ConfigurationEntry entry = new ConfigurationEntry(
			new ConfigurationPanel(), "");
	private Config_License cl;

	private static Logger log = LoggerFactory
			.getLogger(ServerSerialNumberAction.class);

	private final PluginItem inventoryObject;
	private final IPluginNotificationHandler notificationHandler;

	/**
	 * Failures are printed and not rethrown, so the action is still created; if the Config_License
	 * itself cannot be built, cl stays null.
	 */
	public ServerSerialNumberAction(PluginItem inventoryObject,
			IPluginNotificationHandler notificationHandler) {
		this.inventoryObject = inventoryObject;
		this.notificationHandler = notificationHandler;
		try {
			this.cl = new Config_License();
			this.cl.initialize(this.entry);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	@VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
	public String validate() {
		return doIt(true);
	}

	/**
	 * Checks the stored serial against the license files in the licenses folder under the install
	 * path. It then turns the resulting attributes into a LicenseElement that carries the serial,
	 * the owner, a target, properties from LicenseHelper and a generated description.
	 */
	private LicenseElement checkSerialNumber(
			final JdbcLicenseWarden licenseWarden) throws Exception {
		LicensingFactory factory = LicensingFactory.getInstance();
		ILicenseChecker licenseChecker = factory.getLicenseChecker();

		boolean licenceValid = false;
		boolean serverLicense = false;
		long errorCode = 0;
		String pluginName = null;
		LicenseAttributes licAttr = null;

		IDLFFactory dlfFactory = factory.getDlfFactory(VSOPathConstants
				.getInstallPath() + "/licenses");
		licAttr = licenseChecker.checkSerial(this.cl.getSerialNum(), dlfFactory);
		licenceValid = true;
		serverLicense = true;

		if (!licenceValid) {
			for (PluginConfigurationElement plugin : this.cl.getPluginList()) {
				if (plugin instanceof EnhancedPluginConfigurationElement) {
					EnhancedPluginConfigurationElement p = (EnhancedPluginConfigurationElement) plugin;
					try {
						IDLFFactory iFactory = factory.getDlfFactory(p
								.getValidDLFs());
						licAttr = licenseChecker.checkSerial(
								this.cl.getSerialNum(), iFactory);
						licenceValid = true;
						pluginName = plugin.getPluginName();
						break;
					} catch (DLFException e) {
						if (e.getErrorCode() == 4L) {
							errorCode = 4L;
							log.error("License has expired for: "
									+ this.cl.getSerialNum());
						}
					} catch (Exception e) {
						log.error(
								"Unexpected licensing issue in plugin: "
										+ plugin.getPluginName(), e);
					}
				}
			}
		}

		if (!licenceValid) {
			if (errorCode == 4L) {
				throw new DLFException("Expired license", 4L);
			}

			return null;
		}

		LicenseHelper licenseHelper = new LicenseHelper(licenseWarden,
				VSOPathConstants.getInstallPath());

		Properties licProps = licenseHelper.getProperties(licAttr);

		LicenseElement licElement = new LicenseElement();
		// The serial and owner come from cl, so setSerial and setOwner must have been called
		// before validate or execute for them to be set.
		licElement.setLicenseString(this.cl.getSerialNum());
		licElement.setOwner(this.cl.getOwner());

		if (serverLicense) {
			licElement.setPluginTarget("vRealize Orchestrator Server");
		} else {
			licElement.setPluginTarget(pluginName);
		}

		licElement.setProperties(licProps);

		// Called last so the description is generated from an element whose serial, owner, target
		// and properties are already set.
		LicenseHelper.generateDescription(licElement);

		return licElement;
	}

	@Override
	@VsoMethod(description = "Commit the changed model")
	public String execute() {
		return doIt(false);
	}

	/**
	 * When readOnly is true, as in validate, the method stops once the serial has been checked, so
	 * nothing reaches the database or the XML. When it is false, as in execute, the license is
	 * also stored. A null result means success; otherwise the result is a localized error text.
	 */
	public String doIt(boolean readOnly) {
		DatasourceConnectionFromXmlFile dsConnection = null;
		try {
			DatasourceInformation dsInfo = null;
			dsInfo = DatasourceConnectionUtil.getDatasourceInformation();

			// The connection is opened before any license work because the warden built on it is
			// used both by checkSerialNumber and by the insert below.
			dsConnection = new DatasourceConnectionFromXmlFile(dsInfo);
			dsConnection.getConnection();

			JdbcLicenseWarden licenseWarden = new JdbcLicenseWarden(
					dsConnection);

			SerialNumberChecker checker = LicensingFactory.getInstance()
					.getSerialNumberChecker();

			String serialNum = this.cl.getSerialNum();

			// Syntax is checked first, so a malformed serial gets the format message before it is
			// decoded or looked up.
			if (!checker.checkSerialNumberSyntax(serialNum)) {
				return getText("license.save.error")
						+ ": "
						+ getText("license.save.error.serial.format");
						
			}

			LicenseElement licElement = null;
			// The decoded result is not kept; any exception from decoding falls to the catch below
			// and becomes the save failure text.
			checker.serialDecode(serialNum);
			licElement = checkSerialNumber(licenseWarden);
			if (licElement == null) {
				return getText("license.save.error")
						+ ": "
						+ getText("license.save.error.serial")
						+ " "
						+ this.cl.getSerialNum();
			}

			if (readOnly) {
				return null;
			}

			// If the insert returns false, the database error message is returned and the XML and
			// inventory are left untouched.
			if (licenseWarden.insertLicenseElement(licElement)) {
				// The VcLicense flag is set to false before the XML is written, so the saved file
				// carries it; ServerVCLicenseAction sets the same flag to true.
				this.cl.setVcLicense(false);
				this.cl.saveLicensesToXml();

				// The item is invalidated locally, then both an invalidate and an updated
				// notification are sent with its type and id.
				this.inventoryObject.invalidate();
				this.notificationHandler.notifyElementInvalidate(
						this.inventoryObject.getType(),
						this.inventoryObject.getId());
				this.notificationHandler.notifyElementUpdated(
						this.inventoryObject.getType(),
						this.inventoryObject.getId());

				// Validation runs after the license is already stored, so errors found here are
				// reported but the insert and the XML write remain in place.
				List<ValidationElement> validationErrors = this.cl
						.validateConfiguration(this.entry);
				if (validationErrors.size() > 0) {
					return extractErrorString(
							getText("license.save.failure"), validationErrors);
				} else {
					return null;
				}
			} else {
				return getText("license.save.error")
						+ ": "
						+ getText("license.save.error.db");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return getText("license.save.failure") + " " + getErrorMessage(e);
		} finally {
			// This also runs for the early syntax and null-license returns, so a connection
			// created above is closed on those paths too.
			recoverSystemProperties();
			if (dsConnection != null)
				dsConnection.close();
		}
	}

	@Override
	@VsoMethod(description = "Get model to change")
	public Object getModel() {
		return null;
	}

	@VsoMethod
	public void setSerial(String number) {
		this.cl.setSerialNum(number);
	}

	@VsoMethod
	public void setOwner(String owner) {
		this.cl.setOwner(owner);
	}
}
