/*
 * Stand-in for the host's licence settings. The licence file <install>/app-server/conf/licenses.xml
 * is a properties XML file: the installed licences as license.N.key, license.N.owner,
 * license.N.target and license.N.description (N = 1, 2, ... without gaps), and the VC licence
 * settings vc.license, vc.loaded, vc.secure (true/false), vc.host, vc.port, vc.path, vc.user and
 * vc.password. Installed plug-ins are the folders of <install>/app-server/plugins, each with its
 * licence definitions in its folder "licenses". The VC licence source always refuses.
 */
package com.vmware.o11n.configuration.license;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.util.StringUtil;
import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.configuration.web.commons.plugin.config.PluginConfigurationElement;

import com.vmware.o11n.configuration.plugin.EnhancedPluginConfigurationElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Config_License {
    private String serialNum;
    private String owner;
    private boolean vcLicense;
    private boolean loaded;
    private String host;
    private String port;
    private boolean secureChannel;
    private String path;
    private String username;
    private String password;
    private String url;

    public static File getFile() {
        return new File(VSOPathConstants.getInstallPath(), "app-server/conf/licenses.xml");
    }

    /** Reads the VC licence settings from the licence file. */
    public void initialize(ConfigurationEntry entry) {
        try {
            loadLicensesFromXmlFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The licences in the licence file, empty when there is none. */
    public List<LicenseElement> getLicenses() {
        try {
            Properties p = read();
            List<LicenseElement> result = new ArrayList<LicenseElement>();
            for (int i = 1; p.getProperty("license." + i + ".key") != null; i++) {
                LicenseElement el = new LicenseElement();
                el.setLicenseString(p.getProperty("license." + i + ".key"));
                el.setOwner(p.getProperty("license." + i + ".owner"));
                el.setPluginTarget(p.getProperty("license." + i + ".target"));
                el.setLicenseDescription(p.getProperty("license." + i + ".description"));
                result.add(el);
            }
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serial) {
        this.serialNum = serial;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<PluginConfigurationElement> getPluginList() {
        List<PluginConfigurationElement> result = new ArrayList<PluginConfigurationElement>();
        File[] folders = new File(VSOPathConstants.getInstallPath(), "app-server/plugins").listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                result.add(new EnhancedPluginConfigurationElement(folder.getName(), new File(folder, "licenses").getPath()));
            }
        }
        return result;
    }

    public void setVcLicense(boolean vcLicense) {
        this.vcLicense = vcLicense;
    }

    /** Writes the VC licence settings; the installed licences in the file are kept. */
    public void saveLicensesToXml() throws Exception {
        Properties p = new Properties();
        Properties old = read();
        for (String key : old.stringPropertyNames()) {
            if (key.startsWith("license.")) {
                p.setProperty(key, old.getProperty(key));
            }
        }
        p.setProperty("vc.license", String.valueOf(vcLicense));
        p.setProperty("vc.loaded", String.valueOf(loaded));
        p.setProperty("vc.secure", String.valueOf(secureChannel));
        put(p, "vc.host", host);
        put(p, "vc.port", port);
        put(p, "vc.path", path);
        put(p, "vc.user", username);
        put(p, "vc.password", password);
        File file = getFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.storeToXML(out, null);
        }
    }

    public void loadLicensesFromXmlFile() throws IOException {
        Properties p = read();
        vcLicense = Boolean.parseBoolean(p.getProperty("vc.license"));
        loaded = Boolean.parseBoolean(p.getProperty("vc.loaded"));
        secureChannel = Boolean.parseBoolean(p.getProperty("vc.secure"));
        host = p.getProperty("vc.host");
        port = p.getProperty("vc.port");
        path = p.getProperty("vc.path");
        username = p.getProperty("vc.user");
        password = p.getProperty("vc.password");
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSecureChannel(boolean secure) {
        this.secureChannel = secure;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Builds the VC URL from scheme, host, port and path; false when they make no URL. */
    public boolean updateUrlField() {
        url = (secureChannel ? "https" : "http") + "://" + host + ":" + port + (path == null ? "" : path);
        try {
            new URI(url).toURL();
            return !StringUtil.isBlank(host) && Integer.parseInt(port) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public String getUrl() {
        return url;
    }

    /** Each missing VC value, then the licence source's refusal; nothing without a VC licence. */
    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        List<ValidationElement> result = new ArrayList<ValidationElement>();
        if (!vcLicense) {
            return result;
        }
        missing(result, "VC host", host);
        missing(result, "VC port", port);
        missing(result, "VC path", path);
        missing(result, "VC user", username);
        missing(result, "VC password", password);
        result.add(new ValidationElement("VC license",
            "was refused by the license source at " + (url != null ? url : host)));
        return result;
    }

    private static void missing(List<ValidationElement> result, String title, String value) {
        if (StringUtil.isBlank(value)) {
            result.add(new ValidationElement(title, "is missing"));
        }
    }

    private static void put(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    private static Properties read() throws IOException {
        Properties p = new Properties();
        File file = getFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.loadFromXML(in);
            }
        }
        return p;
    }
}
