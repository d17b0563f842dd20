/*
 * Builds the X.500 name for a package signing certificate from the common name, organization, unit
 * and country set by the caller, and has the keystore delegate create the key pair under that
 * name. It also reads back the certificate signing request as a string or as a named attachment.
 * The model wraps a Config_KeyStore delegate initialized with the shared entry, and getModel
 * exposes that delegate. After a successful execute the model is replaced with a fresh,
 * re-initialized one, so later CSR exports read the new state. Success refreshes the inventory
 * item and sends an update notification.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.model.fileattachment.MimeAttachment;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.keystore.Config_KeyStore;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.PackageSigningCertificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Package Signing Certificate Configurator Action", singleton = false)
public class PackageSigningCertificateConfiguratorAction extends AbstractConfiguratorAction {
   
    protected PackageSigningCertificate model;
    /**
     * One entry serves every model instance this action creates: the constructor passes it to the
     * first delegate and execute passes it to the replacement.
     */
    protected ConfigurationEntry entry = new ConfigurationEntry(new ConfigurationPanel(), "");

    private static Logger log = LoggerFactory.getLogger(PackageSigningCertificateConfiguratorAction.class);
    
    private String commonName;
    private String organization;
    private String organizationalUnit;
    private String selectedCountry;
    private final IPluginNotificationHandler notificationHandler;
    private final PluginItem inventoryObject;

    /**
     * The delegate must be initialized here, before any export or execute call reaches it.
     */
    public PackageSigningCertificateConfiguratorAction(
            PluginItem inventoryObject, IPluginNotificationHandler notificationHandler) {
        this.inventoryObject = inventoryObject;
        this.notificationHandler = notificationHandler;
        this.model = new PackageSigningCertificate(notificationHandler);
        model.getDelegate().initialize(entry);
     }
    
    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        return null;
    }


    @VsoMethod
    public String getCommonName() {
        return commonName;
    }
    
    @VsoMethod
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
    
    @VsoMethod
    public String getOrganization() {
        return organization;
    }
    
    @VsoMethod
    public void setOrganization(String organization) {
        this.organization = organization;
    }
    
    @VsoMethod
    public String getOrganizationalUnit() {
        return organizationalUnit;
    }
    
    @VsoMethod
    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }
    
    @VsoMethod
    public String getSelectedCountry() {
        return selectedCountry;
    }
    
    @VsoMethod
    public void setSelectedCountry(String selectedCountry) {
        this.selectedCountry = selectedCountry;
    }
    
    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        try {
            log.debug("Executing KeyStoreCreateAction");
            // A value with a '+' anywhere after its first character is rejected; indexOf returns 0
            // for a leading '+', so that case passes this test.
            if ((getCommonName() != null && getCommonName().indexOf("+") > 0) ||
                (getOrganization() != null && getOrganization().indexOf("+") > 0) ||
                (getOrganizationalUnit() != null && getOrganizationalUnit().indexOf("+") > 0)) {
                return getText("keystore.create.error.text");
            }
            // The common name is the one required field; an empty one fails before any name is
            // built.
            if (getCommonName() == null || getCommonName().length() <= 0)
                return getText("keystore.create.save.failure");

            // The two vectors are parallel: the identifier at each index names the value at the
            // same index. Empty optional fields are skipped. For example, common name "build",
            // empty organization and unit, and country "CH" give identifiers [CN, C] and values
            // ["build", "CH"].
            Vector<DERObjectIdentifier> oids = new Vector<DERObjectIdentifier>();
            Vector<String> values = new Vector<String>();
        
            oids.add(X509Name.CN);
            values.add(getCommonName());
        
            if (getOrganization() != null && getOrganization().length() > 0) {
                oids.add(X509Name.O);
                values.add(getOrganization());
            }
            if (getOrganizationalUnit() != null && getOrganizationalUnit().length() > 0) {
                oids.add(X509Name.OU);
                values.add(getOrganizationalUnit());
            }
            if (getSelectedCountry() != null && getSelectedCountry().length() > 0) {
                oids.add(X509Name.C);
                values.add(getSelectedCountry());
            }
 
            X509Name name;        
            // A failure here is returned as text with the exception message, not thrown.
            try {
                name = new X509Name(oids,values);
            } catch (Exception ex) {
                 return getText("keystore.create.save.failure") + " Error: " + ex.getMessage();
            }
            
            String createResult = model.getDelegate().createKeyStore(name);
            // A non-empty result from the delegate is taken as its error text.
            if (createResult.length() > 0) {
                return getText("keystore.create.save.failure") + " Error: " + createResult;
            }
            
            // A fresh model is built and initialized with the same entry so the action reflects
            // the stored keystore.
            model = new PackageSigningCertificate(notificationHandler);
            model.getDelegate().initialize(entry);
            
            inventoryObject.invalidate();
            
            notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());

            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return getErrorMessage(e);
        } finally {
            // Runs on every exit path, including the early returns above.
            recoverSystemProperties();
        }
    }
    
    @VsoMethod
    public MimeAttachment exportCSRMime() {
        
        MimeAttachment mime = new MimeAttachment();
        try {
            // Copies the CSR stream into a byte array in 512-byte chunks until read reports end of
            // stream.
            ByteArrayInputStream bais = model.getDelegate().exportCSR();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] bytes = new byte[512];
            int i=0;
            while( (i = bais.read(bytes)) > 0) {
                res.write(bytes,0,i);
            }
            
            mime.setName("vco.csr");
            res.flush();
            mime.setContent(res.toByteArray() );
            mime.setMimeType("text/xml");
            
            // A new temporary file of a random name, readable by its owner alone.
            File file = Files.createTempFile("vco", ".mime").toFile();
            // Writes the attachment to the temporary file's directory under that file's generated
            // name; the returned attachment holds the same bytes in memory.
            mime.writeToFile(file.getParent(), file.getName());
            res.close();
            bais.close();
            return mime;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller receives null, not a partial attachment.
            return null;
        }

    }
    
    @VsoMethod
    public String exportCSR() {
        
        StringBuilder sb =  new StringBuilder();
        try {
            ByteArrayInputStream bais = model.getDelegate().exportCSR();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] bytes = new byte[512];
            int i=0;
            while( (i = bais.read(bytes)) > 0) {
                res.write(bytes,0,i);
            }
            
            // The bytes are decoded with the platform default charset.
            return new String(res.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    @VsoMethod(description = "Get model to change")
    public Config_KeyStore getModel() {
        return model.getDelegate();    
    }
    
}
