/*
 * Wraps one X509Certificate as a read-only inventory item. Each call reads the version, the
 * signature algorithm, or the CN, OU and O parts of the issuer and subject names straight from the
 * certificate.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.crypto.validation.CertUtils;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

import java.security.cert.X509Certificate;

@VsoFinder(name = CA.TYPE,
        image = "images/item-16x16.png",
        idAccessor = "getId()")
@VsoObject(description = "Insert your description for CA here")
public class CA extends BasePluginItem {
    public static final String TYPE = "CA";

    /**
     * Unique id
     */
    private final String id;

    /**
     * Never null-checked: every getter except getId dereferences it, so a null certificate makes
     * those getters throw NullPointerException.
     */
    private final X509Certificate prop;

    public CA(String id, X509Certificate prop) {
        this.id = id;
        this.prop = prop;
    }

    @VsoProperty(readOnly = true, description = "Display name of this CA")
    @Override
    public String getDisplayName() {
        // Concatenating with the empty string turns the Principal into its toString text without a
        // separate null check; a null subject becomes the text null.
        return "" + this.prop.getSubjectDN();
    }

    @VsoProperty(readOnly = true, description = "Unique identifier of this CA")
    @Override
    public String getId() {
        return this.id;
    }
    
    @VsoProperty
    public int getVersion() {
        return this.prop.getVersion();
    }
    
    @VsoProperty
    public String getIssuerCn() {    	
        // CertUtils.getFromDN extracts a single attribute by its short name; the same call with OU
        // or O in the getters below picks the other components of the issuer or subject name.
        return CertUtils.getFromDN(this.prop.getIssuerDN(), "CN");
    }
    
    @VsoProperty
    public String getIssuerOU() {    	
        return CertUtils.getFromDN(this.prop.getIssuerDN(), "OU");
    }
    
    @VsoProperty
    public String getIssuerO() {    	
        return CertUtils.getFromDN(this.prop.getIssuerDN(), "O");
    }
    
    @VsoProperty
    public String getSubjectO() {    	
        return CertUtils.getFromDN(this.prop.getSubjectDN(), "O");
    }    
    
    @VsoProperty
    public String getSubjectCn() {    	
        return CertUtils.getFromDN(this.prop.getSubjectDN(), "CN");
    }
    
    @VsoProperty
    public String getSubjectOU() {    	
        return CertUtils.getFromDN(this.prop.getSubjectDN(), "OU");
    }
    
    @VsoProperty
    public String getSigAlgName() {    	
        return this.prop.getSigAlgName();
    }
    
    @VsoProperty
    public String getSigAlgOID() {    	
        return this.prop.getSigAlgOID();
    }

    /**
     * Left empty because both fields are final and nothing is cached, so there is no state to
     * reset.
     */
    @Override
    public void invalidate() {
    }

}
