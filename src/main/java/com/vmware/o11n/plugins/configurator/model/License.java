/*
 * Presents one LicenseElement as an inventory item. The description is copied at construction with
 * the license string masked, while owner and target are read from the element on demand.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.util.StringUtil;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

@VsoFinder(name = License.TYPE,
        image = "images/license.png",
        idAccessor = "getId()")

@VsoObject
public class License extends BasePluginItem {
    public static final String TYPE = "License";
    private LicenseElement licenseElement;
    private String description;

    public License(LicenseElement el) {
        licenseElement = el;
        // The description is captured once here, so later changes to the element's description are
        // not reflected by getDescription.
        description = licenseElement.getLicenseDescription();
        if (description != null) {
            String license = licenseElement.getLicenseString();

            // dont print the full register key
            if (!StringUtil.isBlank(license)) {
                // String.replace swaps every occurrence of the key; the blank check also keeps an
                // empty key from making replace insert the mask between every character.
                description = description.replace(license, "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
            }
        }
    }

    @Override
    public String getId() {
        // Builds the id as the target text followed by the license string, so target "P" and
        // string "K" give "PK"; a null part appears as the text null.
        return getTarget() + licenseElement.getLicenseString();
    }

    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getDescription() {
        return description;
    }

    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getOwner() {
        return licenseElement.getOwner();
    }

    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getTarget() {
        return licenseElement.getPluginTarget();
    }

    @Override
    @VsoProperty(readOnly = true)
    public String getDisplayName() {
        return getTarget();
    }

    @Override
    public void invalidate() {
    }
}
