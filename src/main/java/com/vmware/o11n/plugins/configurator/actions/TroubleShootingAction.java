/*
 * Runs one server recovery operation chosen by a mode string. setRecoveryAction stores the mode in
 * a Holder, which getModel also exposes. execute matches the mode against five keywords, calls the
 * matching Config_TroubleShooting operation and returns null on success or a localized message.
 * The service status read at the start turns some successes into warnings and blocks cleaning
 * while the service runs.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.util.Holder;
import ch.dunes.vso.configuration.web.commons.ConfigurationUtils;
import ch.dunes.vso.configuration.web.commons.troubleshooting.Config_TroubleShooting;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Trouble Shooting Action", singleton = false)
public class TroubleShootingAction extends AbstractConfiguratorAction {
	private static Logger log = LoggerFactory.getLogger(TroubleShootingAction.class);

	/**
	 * These keywords are the accepted mode values, and the first three are also passed unchanged
	 * to remoteAction.
	 */
	private static final String CANCEL_PENDING = "cancel";
	private static final String REMOVE_EXECUTIONS = "remove";
	private static final String SUSPEND_TASKS = "suspend";
	private static final String CLEAN_DIRS = "clean";
	private static final String REINSTALL_PLUGINS = "reinstall";

	private Config_TroubleShooting ct = new Config_TroubleShooting();
	private Holder<String> model = new Holder<String>();

	@Override
	@VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
	public String validate() {
		// No checks are made, so any mode, including null or an unknown one, passes validation.
		return null;
	}

	@Override
	@VsoMethod(description = "Make the changes")
	public String execute() {
		// A null mode, or one matching no keyword, falls through every branch and returns null
		// without doing anything.
		String mode = model.value;

		log.debug("Executing TroubleShootingAction");

		// 4 means the server service is running
		int status = ConfigurationUtils.getServiceStatus();

		// The status is read once before any branch; cancel and suspend still run while the
		// service is up and only warn, while clean refuses to run.
		try {
			if (mode != null && mode.equals(CANCEL_PENDING)) {
				log.info("Cancelling pending workflows");
				boolean success = ct.remoteAction(CANCEL_PENDING);
				if (!success) {
					return getText("ts.pending.workflows.cancel.fail");
				}
				// The cancel itself succeeded, yet a non-null warning text is returned because the
				// service is running.
				if (status == 4) {
					return getText("ts.pending.workflows.cancelled.server.running");
				}
				return null;
			} else if (mode != null && mode.equals(REMOVE_EXECUTIONS)) {
				log.info("Removing workflow executions");
				boolean success = ct.remoteAction(REMOVE_EXECUTIONS);
				if (!success) {
					return getText("ts.remove.workflow.executions.fail");
				}
				return null;
			} else if (mode != null && mode.equals(SUSPEND_TASKS)) {
				log.info("Suspend tasks");
				boolean success = ct.remoteAction(SUSPEND_TASKS);
				if (!success) {
					return getText("ts.suspend.task.fail");
				}
				if (status == 4) {
					return getText("ts.suspend.task.server.running");
				}
				return null;
			} else if (mode != null && mode.equals(CLEAN_DIRS)) {
				log.info("Cleaning all server temporary files");

				// The check comes before the remote call, so nothing is cleaned while the service
				// is running.
				if (status == 4) {
					return getText("ts.clean.temp.files.server.running");
				}

				// A null result means success; otherwise the failure text is appended directly to
				// the localized prefix.
				String failureText = ct.remoteCleanServer();
				if (failureText != null) {
					return getText("ts.clean.temp.files.fail") + failureText;
				}

				return null;
			} else if (mode != null && mode.equals(REINSTALL_PLUGINS)) {
				log.info("Forcing plugin reistallation on server start");

				String failureText = ct.remoteForceReinstallPluginLibrary();
				if (failureText != null) {
					return getText("ts.force.plugin.reinstallation.fail") + failureText;
				}

				return null;
			}

			return null;
		} catch (Exception e) {
			return getErrorMessage(e);
		}
	}

	/**
	 * Returns the same Holder that setRecoveryAction writes, so the mode can be read or set
	 * through it.
	 */
	@Override
	public Holder<String> getModel() {
		return model;
	}

	@VsoMethod(description = "Set the recovery action: 'cancel', 'remove', 'suspend', 'clean' or 'reinstall'")
	public void setRecoveryAction(String mode) {
		this.model.value = mode;
	}
}
