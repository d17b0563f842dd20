/*
 * Lists installed licenses as child License items under a single Licenses node. It owns a
 * Config_License that is created and initialized against a fresh ConfigurationEntry at
 * construction and again on each invalidate. getLicenses and the relation lookup read through this
 * config, wrapping each LicenseElement in a new License.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.configuration.license.Config_License;
import com.vmware.o11n.plugin.sdk.annotation.Cardinality;
import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;

import java.util.ArrayList;
import java.util.List;

@VsoObject(description = "vRO Licenses")
@VsoFinder(name = Licenses.TYPE,
        image = "images/license-32x32.gif",
        idAccessor = "getId()"
        , relations = @VsoRelation(name = "licenses",
        type = License.TYPE,
        cardinality = Cardinality.TO_MANY))
public class Licenses extends BasePluginItem {
    public final static String TYPE = "Licenses";
    private volatile Config_License licenseConfiguration;

    public Licenses(IPluginNotificationHandler iPluginNotificationHandler) {
        initialize();
    }

    private void initialize() {
        this.licenseConfiguration = new Config_License();
        // The config is initialized right after creation, before any other call reaches it, since
        // getLicenses reads from it.
        this.licenseConfiguration.initialize(new ConfigurationEntry(new ConfigurationPanel(), ""));
    }

    @Override
    public String getId() {
        return TYPE;
    }

    @VsoProperty(readOnly = true)
    public String getDescription() {
        return "Installed licenses";
    }

    public List<License> getLicenses() {
        List<LicenseElement> licenseElements = licenseConfiguration.getLicenses();
        List<License> result = new ArrayList<License>();
        // A null list from the config becomes an empty list, so callers never receive null.
        if (licenseElements == null) {
            return result;
        }
        for (LicenseElement el : licenseElements) {
            // Creates one new License per element, in the order the config returns them; each
            // License constructor masks the key in its description.
            result.add(new License(el));
        }
        return result;
    }
    
    @Override
    public List<? extends PluginItem> getChildItems(String relation) {
        // Only the relation name equal to License.TYPE is served here, and every other name goes
        // to the base class.
        if (License.TYPE.equals(relation)) {
            return getLicenses();
        } else {
            return super.getChildItems(relation);
        }
    }

    @Override
    public String getDisplayName() {
        return TYPE;
    }

    @Override
    public void invalidate() {
        // Rebuilds the config, so getLicenses then reads from a freshly initialized Config_License
        // rather than the earlier one.
        initialize();
    }
}
