/*
 * Contract for configurator actions: check settings, apply them, expose a model.
 */
package com.vmware.o11n.plugins.configurator.actions;

public interface ConfiguratorAction {

    String validate();

    String execute();

    Object getModel();
}
