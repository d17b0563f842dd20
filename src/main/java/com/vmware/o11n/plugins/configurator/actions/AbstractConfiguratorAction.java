/*
 * Shared base for configurator actions: a snapshot of the JVM system properties taken when the
 * class loads, a message table read from configurator.properties, and helpers that turn exceptions
 * and validation lists into single error strings.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.util.StringUtil;
import ch.dunes.vso.configuration.web.commons.ValidationElement;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractConfiguratorAction implements ConfiguratorAction {

    /**
     * Copy taken once at class load; recoverSystemProperties restores values from it.
     */
    private static Properties systemProperties = (Properties) System.getProperties().clone();

    private static Properties resources = new Properties();

    public AbstractConfiguratorAction() {

        // Each construction loads the resource into the shared static table again; a load error is
        // printed and the action keeps whatever keys were already loaded.
        try (InputStream in = AbstractConfiguratorAction.class.getResourceAsStream(
                "/com/vmware/o11n/plugins/configurator/configurator.properties")) {
            resources.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recoverSystemProperties() {

        Properties system = System.getProperties();
        // Only keys in the snapshot are restored, when changed or removed; properties added after
        // the snapshot remain.
        for (Map.Entry<Object, Object> e : systemProperties.entrySet()) {

            if (!e.getValue().equals(system.get(e.getKey()))) {
                System.getProperties().put(e.getKey(), e.getValue());
            }
        }
    }

    /**
    *
    * @param key
    * @return The text stored for the key, or "Unknown error" if there is none.
    */
   public String getText(String key) {

       String result = resources.getProperty(key);
       if (result != null) {
           return result;
       }
       return "Unknown error";
   }

   /**
     * @param e
     * @return The error message.
     */
    protected String getErrorMessage(Throwable e) {

        // Falls back to the cause's message, then to the class name; for example, a
        // NullPointerException with no message and no cause gives
        // "java.lang.NullPointerException".
        String message = e.getMessage();
        if (message == null && e.getCause() != null) {
            message = e.getCause().getMessage();
        }

        if (message == null) {
            message = e.getClass().getCanonicalName();
        }

        return message;
    }

    /**
     * @param title
     * @param validationElements
     * @return A string the contains the title and all errors.
     */
    protected static String extractErrorString(String title,
        List<ValidationElement> validationElements) {

        String error = extractErrorString(validationElements);

        if (StringUtil.hasText(error)) {
            return title + " - " + error;
        }

        return title;
    }

    /**
     * @param validationElements
     * @return A string containing all errors.
     */
    protected static String extractErrorString(List<ValidationElement> validationElements) {

        StringBuilder val = new StringBuilder();
        // Example: elements (title A, desc A) and (title B, desc bad) give "A; B bad"; a null
        // title prints as "null" followed by a space and the description.
        for (ValidationElement el : validationElements) {

            if (val.length() > 0) {
                val.append("; ");
            }

            String title = el.getTitle();
            String desc = el.getDescription();

            val.append(title);

            if (title == null || !title.equals(desc)) {
                val.append(" ");
                val.append(desc);
            }
        }

        return val.toString();
    }
}
