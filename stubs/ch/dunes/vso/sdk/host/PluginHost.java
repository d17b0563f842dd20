/*
 * Stand-in for the host server that loads this plug-in, and its example start-up: it runs the
 * module's configure(), creates the adaptor its finder datasource names, gives it an SSL service
 * that trusts the server's trust store, creates the plug-in factory and binds for workflow
 * scripts the scripting singletons (@VsoObject names) and "Server" (the factory). main(script)
 * runs one workflow script file with Rhino.
 */
package ch.dunes.vso.sdk.host;

import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.IPluginAdaptor;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.ssl.ISslService;

import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.module.ModuleBuilder;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class PluginHost {

    private final Map<String, Object> bindings = new LinkedHashMap<String, Object>();

    public PluginHost(String moduleBuilderClass, IPluginNotificationHandler handler) throws Exception {
        ModuleBuilder builder = (ModuleBuilder) Class.forName(moduleBuilderClass).getDeclaredConstructor().newInstance();
        builder.configure();
        ModuleBuilder.FinderDatasource datasource = builder.getDatasources().values().iterator().next();
        IPluginAdaptor adaptor = (IPluginAdaptor) datasource.getAdaptor().getDeclaredConstructor().newInstance();
        adaptor.setSslService(new TrustStoreSslService());
        // A fixed session id "session", the user "host" and a null password are passed here,
        // whereas the real server passes the session and credentials of the user who runs the
        // workflow.
        IPluginFactory factory = adaptor.createPluginFactory("session", "host", null, handler);
        for (Class<?> type : classesOf(builder.getClass().getPackage().getName())) {
            VsoObject object = type.getAnnotation(VsoObject.class);
            if (object != null && object.singleton() && !object.name().isEmpty()) {
                bindings.put(object.name(), type.getMethod("createScriptingSingleton", IPluginFactory.class).invoke(null, factory));
            }
        }
        // "Server" is bound to the plug-in factory itself, so scripts call its methods, such as
        // find and findAll, directly on it; in the real server "Server" is the server's own
        // scripting object, with lookups such as findForType, not a plug-in's factory.
        bindings.put("Server", factory);
    }

    public Map<String, Object> getBindings() {
        return bindings;
    }

    /** Runs a workflow script with the bindings; returns its last value as Java. */
    public Object run(Reader script, String name) throws Exception {
        Context cx = Context.enter();
        try {
            ScriptableObject scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> e : bindings.entrySet()) {
                ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope));
            }
            cx.evaluateString(scope, "function print(s) { java.lang.System.out.println(String(s)); }", "host", 1, null);
            return Context.jsToJava(cx.evaluateReader(scope, script, name, 1, null), Object.class);
        } finally {
            Context.exit();
        }
    }

    /** The classes of the package and its sub-packages, from the class path's folders. */
    private static List<Class<?>> classesOf(String pkg) throws Exception {
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (URL url : Collections.list(PluginHost.class.getClassLoader().getResources(pkg.replace('.', '/')))) {
            Path root = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$"))
                    .map(p -> pkg + "." + root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", ""))
                    .map(PluginHost::load).forEach(result::add);
            }
        }
        return result;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's SSL service: each context trusts the trust store as it stands when made. */
    static class TrustStoreSslService implements ISslService {
        @Override
        public SSLContext newSslContext(String protocol) throws NoSuchAlgorithmException {
            try {
                return JSSECACertsCache.getInstance().newSslContext(protocol);
            } catch (NoSuchAlgorithmException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Prints each notification the plug-in sends. */
    public static class PrintingNotificationHandler implements IPluginNotificationHandler {
        @Override
        public void notifyMessage(ErrorLevel level, String type, String id, String message) {
            System.out.println("notification: " + level + " " + message);
        }

        @Override
        public void notifyElementUpdated(String type, String id) {
            System.out.println("notification: updated " + type + " " + id);
        }

        @Override
        public void notifyElementInvalidate(String type, String id) {
            System.out.println("notification: invalidate " + type + " " + id);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: PluginHost <workflow script>");
            System.exit(2);
        }
        PluginHost host = new PluginHost("com.vmware.o11n.plugins.configurator.ConfiguratorModuleBuilder",
            new PrintingNotificationHandler());
        try (Reader script = new FileReader(args[0])) {
            host.run(script, args[0]);
        }
    }
}
