/*
 * Configures Orchestrator to authenticate through a Cafe component registry and the SSO server it
 * names. Callers fill the fields through the @VsoMethod setters, then call validate() and, when it
 * returns no text, execute(). Both first ask RetrieveSSOFromComponentRegistryAction for the SSO
 * URL, then build admin and token-service URLs for the default tenant, or the system tenant when
 * none is set. execute() registers through SSOConfiguratorAction. It then rewrites the SSO
 * properties, the Orchestrator configuration and the cafe properties, and notifies the inventory
 * about the authentication item.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.util.LinkedProperties;
import ch.dunes.util.StringUtil;
import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.config.ConfigurationContext;
import com.vmware.o11n.config.IConfigurationContext;
import com.vmware.o11n.configuration.VcoConfiguration;
import com.vmware.o11n.configuration.authentication.sso.SsoConfiguration;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.SSOAuthentication;
import com.vmware.o11n.plugins.configurator.model.authentication.CafeAuthentication;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;
import com.vmware.o11n.security.services.IComponentRegistryInitializer;
import com.vmware.o11n.security.services.ISsoAdminService;
import com.vmware.o11n.security.services.ISsoConfigurationService;
import com.vmware.o11n.security.services.IVcoAdministratorGroup;
import com.vmware.o11n.security.util.SharedBootstrap;
import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;
import com.vmware.vcac.platform.security.support.WebssoUrlConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Cafe Configurator Action", singleton = false)
public class CafeConfiguratorAction extends AbstractConfiguratorAction {

    private static Logger logger = LoggerFactory.getLogger(CafeConfiguratorAction.class);

    /**
     * Set through setComponentRegistryHost; it must parse as a URL, and execute() writes it to the
     * cafe properties.
     */
    private String componentRegistryUrl;
    private String serviceHost;
    /**
     * Registration id. When it is blank it is taken from the cafe properties, and
     * saveCafeProperties generates a random UUID if it is still blank.
     */
    private String serviceId;
    // user context of configurator
    private String ssoAdmin;
    // user context of configurator
    private String ssoAdminPassword;
    /**
     * The group string as given; setVcoAdminsGroup splits it into the domain and name fields
     * below, which stay unchanged when parsing fails.
     */
    private String vcoAdminsGroup;
    private String vcoAdminGroupDomain;
    private String vcoAdminGroupName;
    /**
     * Stays 0 until setSsoClockToleranceInSec is called; every SSO model built here receives it
     * unchanged.
     */
    private int ssoClockToleranceInSec;
    /**
     * Blank means the system tenant from ssoConfigService is used; execute() replaces a blank
     * value with that tenant.
     */
    private String defaultTenant;

    /**
     * Inventory item that is invalidated and announced through notificationHandler after a
     * successful execute().
     */
    private PluginItem authentication;

    private IPluginNotificationHandler notificationHandler;
    private RetrieveSSOFromComponentRegistryAction retrieveSSOAction;
    /**
     * Used by verifyTenantAndAdminGroup; execute() replaces it with a new SSOConfiguratorAction
     * whose model registerVco fills.
     */
    private SSOConfiguratorAction ssoConfigAction;
    private ConnectionValidator connectionValidator;

    private final ISsoConfigurationService ssoConfigService;
    private final ISsoAdminService ssoAdminService;

    private final IComponentRegistryInitializer componentRegistryInitializer;

    /**
     *
     * @param authentication
     * @param notificationHandler
     */
    @SuppressWarnings("javadoc")
    public CafeConfiguratorAction(PluginItem authentication,
        IPluginNotificationHandler notificationHandler,
        RetrieveSSOFromComponentRegistryAction retrieveSSOAction,
        SSOConfiguratorAction ssoConfigAction, ConnectionValidator connectionValidator) {

        // The three services are looked up once here from SharedBootstrap rather than passed in
        // like the other collaborators.
        this.ssoConfigService = SharedBootstrap.getBean(ISsoConfigurationService.class);
        this.ssoAdminService = SharedBootstrap.getBean(ISsoAdminService.class);
        this.componentRegistryInitializer = SharedBootstrap
            .getBean(IComponentRegistryInitializer.class);

        this.authentication = authentication;
        this.notificationHandler = notificationHandler;
        this.retrieveSSOAction = retrieveSSOAction;
        this.ssoConfigAction = ssoConfigAction;
        this.connectionValidator = connectionValidator;
    }

    @Override
    public String validate() {

        // Each check returns its error text at the first failure; a null or empty result means
        // every check passed.
        if (StringUtil.isBlank(this.componentRegistryUrl)) {
            return "Missing component registry url. Example url: https://myVcac/component-registry.";
        }

        try {

            // A non-empty result from the connection validator is returned as the error before the
            // SSO server is contacted.
            String validate = this.connectionValidator.validateConnectionUrl(
                new URL(this.componentRegistryUrl));
            if (!StringUtils.isEmpty(validate)) {
                return validate;
            }
        } catch (MalformedURLException e) {
            // A malformed URL is reported as the exception message instead of being thrown.
            return e.getMessage();
        }
        String ssoUrl;
        try {
            // Unlike the checks above, a failure to reach the registry throws instead of returning
            // text.
            ssoUrl = this.retrieveSSOAction.execute(this.componentRegistryUrl);
        } catch (Exception e1) {
            throw new RuntimeException("Failed to retrieve the SSO URL from Component Registry",
                e1);
        }

        // SSO settings are checked before the admin group, so a bad SSO admin login is reported
        // before any group lookup.
        String error = validateSsoConfigurationWithoutTheVcoAdminGroup(ssoUrl);
        if (StringUtil.hasText(error)) {
            return error;
        }

        return validateAdminGroup(ssoUrl);
    }

    /**
     * @param ssoUrl
     * @return
     */
    private String validateSsoConfigurationWithoutTheVcoAdminGroup(String ssoUrl) {

        // A throwaway SSOConfiguratorAction is built so this validation leaves ssoConfigAction's
        // model untouched; its model gets the SSO host URL, not tenant-specific service URLs.
        SSOConfiguratorAction ssoAction = new SSOConfiguratorAction(this.authentication,
            this.notificationHandler);

        SSOAuthentication ssoAuthentication = ssoAction.getModel();
        ssoAuthentication.setSSOAdminUser(this.ssoAdmin);
        ssoAuthentication.setSSOAdminPassword(this.ssoAdminPassword);
        ssoAuthentication.setSSOHostURL(ssoUrl);
        ssoAuthentication.setSSOClockTolerance(this.ssoClockToleranceInSec);
        ssoAuthentication.setAdminGroup(this.vcoAdminsGroup);

        return ssoAction.validate(true);
    }

    /**
     * @param ssoHost
     * @return
     */
    private String validateAdminGroup(String ssoHost) {

        // The group lookup uses the default or system tenant. If it throws, the admin is
        // registered in the system tenant and the group is checked again through
        // verifyTenantAndAdminGroup, whose result is returned; a failed registration throws. A
        // lookup returning false gives the localized group error followed by ": " and
        // vcoAdminsGroup.
        boolean groupFound = false;
        try {
            groupFound = this.ssoAdminService.checkGroupExists(
                createTokenServiceUrl(ssoHost, getDefaultOrSystemTenant()),
                createAdminServiceUrl(ssoHost, getDefaultOrSystemTenant()), this.ssoAdmin,
                this.ssoAdminPassword, this.vcoAdminGroupDomain, this.vcoAdminGroupName);
        } catch (Exception e) {
            // 1. invalid username/password (should not happen at that phase - double check by
            // design)
            // 2. vco user not registered in the tenant
            try {
                tryRegisterInSystemTenant(ssoHost, this.ssoAdmin, this.ssoAdminPassword);
            } catch (Exception ee) {
                throw new RuntimeException(ee);
            }

            // workaround using cafe.properties
            return verifyTenantAndAdminGroup(ssoHost);
        }

        if (!groupFound) {
            return getText("authentication.sso.group.error") + ": " + this.vcoAdminsGroup;
        }

        // If we have reached that point, we have valid sso
        return null;
    }

    /**
     * @return
     */
    private String getDefaultOrSystemTenant() {

        // Asks the service on every call, so the system tenant is not cached here.
        String tenant = this.defaultTenant;
        if (StringUtil.isBlank(tenant)) {
            tenant = this.ssoConfigService.getSystemTenant();
        }

        return tenant;
    }

    /**
     * @param ssoHost
     * @param tenant
     * @return
     */
    private String createAdminServiceUrl(String ssoHost, String tenant) {

        // Both URL builders take the SSO host and a tenant, so the admin and token URLs always
        // point at the same tenant when built with the same arguments.
        return WebssoUrlConstants.buildAdminSsoURL(ssoHost, tenant).toString();
    }

    /**
     * @param ssoHost
     * @param tenant
     * @return
     */
    private String createTokenServiceUrl(String ssoHost, String tenant) {

        return WebssoUrlConstants.buildStsURL(ssoHost, tenant).toString();
    }

    /**
     * @param ssoUrl
     * @param ssoAdmin
     * @param adminPassword
     * @throws Exception
     */
    private void tryRegisterInSystemTenant(String ssoUrl, String ssoAdmin, String adminPassword)
        throws Exception {

        // Always targets the system tenant, whatever defaultTenant holds; any failure from the
        // admin service propagates to the caller.
        this.ssoAdminService.createSSOAdminClient(
            createTokenServiceUrl(ssoUrl, this.ssoConfigService.getSystemTenant()),
            createAdminServiceUrl(ssoUrl, this.ssoConfigService.getSystemTenant()), ssoAdmin,
            adminPassword);
    }

    /**
     * @param ssoUrl
     * @param cafeProps
     * @return
     */
    private String verifyTenantAndAdminGroup(String ssoUrl, Properties cafeProps) {

        try {

            // Any exception in this block, including from registration or the token wait, is
            // turned into its message and returned as the validation error.
            ComponentRegistryConnectionInfoProvider connectionInfoProvider = this.retrieveSSOAction
                .createConnectionInfoProvider(this.componentRegistryUrl);

            // Only fills serviceId when none was set, so an id given through setServiceId wins
            // over the file.
            if (StringUtil.isBlank(this.serviceId)) {
                this.serviceId = cafeProps.getProperty("vco.cafe.service.registrationid");
            }

            // Like the other checks, these use the default tenant, or the system tenant when none
            // is set.
            String tenant = getDefaultOrSystemTenant();
            boolean canCreateSolutionToken = false;
            try {
                // A failing capability check is logged and treated as false, which triggers the
                // registration below.
                canCreateSolutionToken = this.ssoConfigService.canCreateSolutionAuthenticationToken();
            } catch (Exception e) {
                logger.warn("Failed to create solution token.", e);
            }

            if (!canCreateSolutionToken) {
                // Registers this Orchestrator with the component registry using the registry's SSL
                // certificate, host and service id, then waits for the tenant's solution token
                // before the group check.
                this.componentRegistryInitializer.registerOrchestratorService(
                    new URI(this.componentRegistryUrl),
                    connectionInfoProvider.getComponentRegistrySslCertificate(), this.serviceHost,
                    this.serviceId);

                // wait until token is available
                this.ssoConfigService.waitForSolutionAuthenticationToken(tenant);
            }

            // validate the provided user has access to the VCO administrative group
            if (this.ssoConfigAction.containsSSODomainByGroup(
                createAdminServiceUrl(ssoUrl, tenant), createTokenServiceUrl(ssoUrl, tenant),
                this.vcoAdminsGroup)) {
                // Null means the group was found.
                return null;
            }

            return getText("authentication.sso.group.error") + ": " + this.vcoAdminsGroup;
        } catch (Exception e) {
            return getErrorMessage(e);
        }
    }

    /**
     * @param ssoUrl
     * @return
     */
    private String verifyTenantAndAdminGroup(String ssoUrl) {

        // getFile creates an empty cafe properties file when none exists, so validation can leave
        // that file behind; IO errors while reading become unchecked exceptions.
        File cafePropsFile = getFile(VSOPathConstants.getCafePropertiesPath());

        try {
            return verifyTenantAndAdminGroup(ssoUrl, loadProperties(cafePropsFile));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String execute() {

        String ssoUrl;
        try {
            // A retrieval failure throws; every later failure is also wrapped in a
            // RuntimeException, and only an error text from registerVco is returned.
            ssoUrl = this.retrieveSSOAction.execute(this.componentRegistryUrl);
        } catch (Exception e1) {
            throw new RuntimeException("Failed to retrieve the SSO URL from Component Registry",
                e1);
        }

        try {
            // A new SSOConfiguratorAction replaces the injected one, so registerVco fills the
            // model of an action created for this run.
            this.ssoConfigAction = new SSOConfiguratorAction(this.authentication,
                this.notificationHandler);

            if (StringUtil.isBlank(this.defaultTenant)) {
                // Storing the system tenant here means registerVco's fallback is skipped when no
                // tenant was given, because tenant then equals the system tenant.
                this.defaultTenant = this.ssoConfigService.getSystemTenant();
            }

            String error = registerVco(ssoUrl, this.defaultTenant);
            if (StringUtil.hasText(error)) {
                return error;
            }

            // The cafe properties are read before updateTenantAndAdminGroup and written
            // afterwards, so the file's earlier keys plus the changes made in saveCafeProperties
            // are stored.
            File cafePropsFile = getFile(VSOPathConstants.getCafePropertiesPath());
            Properties cafeProps = loadProperties(cafePropsFile);

            // configure my tenant and admin group
            updateTenantAndAdminGroup(ssoUrl);

            saveCafeProperties(cafePropsFile, cafeProps);

            // Reached only after all files are written, so listeners are told about a completed
            // configuration.
            this.authentication.invalidate();
            this.notificationHandler.notifyElementUpdated(this.authentication.getType(),
                this.authentication.getId());
            this.notificationHandler.notifyElementInvalidate(this.authentication.getType(),
                this.authentication.getId());

            // An empty string means success.
            return "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param ssoUrl
     * @throws IOException
     */
    private void updateTenantAndAdminGroup(String ssoUrl) throws IOException {

        // file containing settings
        File ssoPropertiesFile = getFile(VSOPathConstants.getSSOPropertyFileName());
        // Existing SSO settings are kept; only the tenant and admin-group keys are overwritten.
        Properties ssoProps = loadProperties(ssoPropertiesFile);

        ssoProps.setProperty("com.vmware.o11n.sso.default.tenant", getDefaultOrSystemTenant());

        // we need to search the sso server to find the domain, and name for the admin group
        IVcoAdministratorGroup adminGroup = this.ssoConfigService.retrieveGroupFromSSOServer(
            createConfigContext(ssoUrl));

        // Name and domain come from the group the SSO server returns for the context built from
        // the parsed domain and name, not directly from those fields.
        ssoProps.setProperty("com.vmware.o11n.sso.admin.group.name", adminGroup.getName());
        ssoProps.setProperty("com.vmware.o11n.sso.admin.group.domain", adminGroup.getDomain());

        storeProperties(ssoPropertiesFile, ssoProps);
    }

    /**
     * @param ssoHost
     * @return
     */
    private IConfigurationContext createConfigContext(String ssoHost) {

        IConfigurationContext configContext = new ConfigurationContext();

        // The context keys match the SSO property keys; both service URLs use the default or
        // system tenant.
        configContext.set("com.vmware.o11n.sso.admin.url",
            createAdminServiceUrl(ssoHost, getDefaultOrSystemTenant()));
        configContext.set("com.vmware.o11n.sso.sts.url",
            createTokenServiceUrl(ssoHost, getDefaultOrSystemTenant()));
        configContext.set("com.vmware.o11n.sso.admin.group.domain", this.vcoAdminGroupDomain);
        configContext.set("com.vmware.o11n.sso.admin.group.name", this.vcoAdminGroupName);
        return configContext;
    }

    /**
     * register vco in the given tenant, falling back to the system tenant on failure
     *
     * @param ssoHost
     * @return
     */
    private String registerVco(String ssoHost, String tenant) {

        // The service URLs use the passed tenant while setTenant uses getDefaultOrSystemTenant();
        // when called from execute() both are the same because defaultTenant was filled first.
        SSOAuthentication ssoAuthentication = this.ssoConfigAction.getModel();
        ssoAuthentication.setSSOAdminUser(this.ssoAdmin);
        ssoAuthentication.setAdminServiceURL(createAdminServiceUrl(ssoHost, tenant));
        ssoAuthentication.setTokenServiceURL(createTokenServiceUrl(ssoHost, tenant));
        ssoAuthentication.setSSOAdminPassword(this.ssoAdminPassword);
        ssoAuthentication.setSSOClockTolerance(this.ssoClockToleranceInSec);
        ssoAuthentication.setAdminGroup(this.vcoAdminsGroup);
        ssoAuthentication.setTenant(getDefaultOrSystemTenant());

        try {
            return this.ssoConfigAction.execute(true);
        } catch (Exception e) {
            // Example: with defaultTenant tenantA and system tenant sys, a failed execute leads to
            // registration in sys and null (success) is returned; if the tenant already is the
            // system tenant, the original failure is rethrown.
            if (!this.ssoConfigService.getSystemTenant().equals(tenant)) {
                try {
                    // lets try to register in the system tenant
                    tryRegisterInSystemTenant(ssoHost, this.ssoAdmin, this.ssoAdminPassword);
                    return null;
                } catch (Exception e1) {
                    // if even this fails we should not allow registration to proceed
                    throw new RuntimeException(e1);
                }
            }

            throw new RuntimeException(e);
        }
    }

    /**
     * @param cafePropsFile
     * @param cafeProps
     * @throws IOException
     * @throws FileNotFoundException
     */
    private void saveCafeProperties(File cafePropsFile, Properties cafeProps) throws IOException,
        FileNotFoundException {

        // if authentication is successful - change the provider type
        VcoConfiguration vco = VcoConfiguration.getVcoConfiguration(
            VSOPathConstants.getInstallPath());
        // Switches the Orchestrator authentication provider to "cafe" in the installation
        // configuration; this is stored before the cafe properties are written.
        Properties prop = vco.getProperties();
        prop.setProperty("ch.dunes.authentication.provider", "cafe");
        vco.setProperties(prop);
        vco.store();

        // A blank host keeps any value already in the file.
        if (StringUtil.hasText(this.serviceHost)) {
            cafeProps.setProperty("vco.cafe.service.host", this.serviceHost);
        }
        cafeProps.setProperty("vco.cafe.component-registry.url", this.componentRegistryUrl);

        // Registration id precedence: the value from setServiceId, then the id already in the
        // file, then a new random UUID, so repeated runs keep the same id.
        if (StringUtil.isBlank(this.serviceId)) {
            this.serviceId = cafeProps.getProperty("vco.cafe.service.registrationid");
        }

        if (StringUtil.isBlank(this.serviceId)) {
            this.serviceId = UUID.randomUUID().toString();
        }
        cafeProps.setProperty("vco.cafe.service.registrationid", this.serviceId);

        // The embedded flag is dropped from the file on every save.
        cafeProps.remove("vco.cafe.property.is-embedded");

        storeProperties(cafePropsFile, cafeProps);
    }

    /**
     * @param cafePropsFile
     * @param cafeProps
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void storeProperties(File cafePropsFile, Properties cafeProps)
        throws IOException, FileNotFoundException {

        // Overwrites the whole file with the given properties and an empty header comment; the
        // stream is closed even when storing fails.
        FileOutputStream outs = null;
        try {
            outs = new FileOutputStream(cafePropsFile);
            cafeProps.store(outs, "");
        } finally {

            if (outs != null) {
                outs.close();
            }
        }
    }

    /**
     * @param cafePropsFile
     * @return
     * @throws IOException
     */
    private Properties loadProperties(File cafePropsFile) throws IOException {

        // A missing file throws FileNotFoundException; callers pass files from getFile, which
        // creates them first.
        Properties cafeProps = new LinkedProperties();
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(cafePropsFile);
            cafeProps.load(ins);
        } finally {

            if (ins != null) {
                ins.close();
            }
        }
        return cafeProps;
    }

    private static File getFile(String filepath) {

        // An existing file must be readable and writable, and a missing one is created empty; both
        // failures throw IllegalArgumentException naming the absolute path.
        File file = new File(filepath);
        if (file.exists()) {

            if (!file.canRead() || !file.canWrite()) {
                throw new IllegalArgumentException(
                    "Cannot read/write the file '" + file.getAbsolutePath() + "'!");
            }
        } else {

            try {
                file.createNewFile();
            } catch (Exception e) {
                throw new IllegalArgumentException(
                    "Cannot create the file '" + file.getAbsolutePath() + "'!", e);
            }
        }

        return file;
    }

    @Override
    public Object getModel() {

        // Returns a new initialized CafeAuthentication on each call; the fields of this action are
        // not copied into it.
        CafeAuthentication cafeAuthentication = new CafeAuthentication();
        cafeAuthentication.init();
        return cafeAuthentication;
    }

    /**
     * @param hostUrl
     */
    @VsoMethod(description = "")
    public void setComponentRegistryHost(String hostUrl) {

        // Stored as given; validate() checks it, and both validate() and execute() fetch the SSO
        // URL from it.
        this.componentRegistryUrl = hostUrl;
    }

    /**
     * @param ssoAdmin
     */
    @VsoMethod(description = "")
    public void setSsoAdmin(String ssoAdmin) {

        this.ssoAdmin = ssoAdmin;
    }

    /**
     * @param ssoAdminPassword
     */
    @VsoMethod(description = "")
    public void setSsoAdminPassword(String ssoAdminPassword) {

        this.ssoAdminPassword = ssoAdminPassword;
    }

    /**
     * @param ssoClockToleranceInSec
     */
    @VsoMethod(description = "")
    public void setSsoClockToleranceInSec(int ssoClockToleranceInSec) {

        this.ssoClockToleranceInSec = ssoClockToleranceInSec;
    }

    /**
     * @param vcoAdminsGroup
     */
    @VsoMethod(description = "")
    public void setVcoAdminsGroup(String vcoAdminsGroup) {

        this.vcoAdminsGroup = vcoAdminsGroup;
        try {
            // Index 0 becomes the domain and index 1 the name. If parsing throws, only a warning
            // is logged and the earlier domain and name remain, while vcoAdminsGroup already holds
            // the new string.
            String[] domainAndName = SsoConfiguration.parseDomainAndName(this.vcoAdminsGroup);
            this.vcoAdminGroupDomain = domainAndName[0];
            this.vcoAdminGroupName = domainAndName[1];
        } catch (Exception e) {
            logger.warn("Failed to set the administrative group domain/name.", e);
        }
    }

    /**
     * @param uuid
     */
    @VsoMethod(description = "")
    public void setServiceId(String uuid) {

        this.serviceId = uuid;
    }

    /**
     * @param serviceHost
     */
    @VsoMethod
    public void setServiceHost(String serviceHost) {

        this.serviceHost = serviceHost;
    }

    @VsoMethod
    public void setDefaultTenant(String defaultTenant) {

        // Blank or unset means the system tenant is used.
        this.defaultTenant = defaultTenant;
    }
}
