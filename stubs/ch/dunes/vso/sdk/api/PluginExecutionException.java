/* Stand-in for the host SDK's plug-in command failure. */
package ch.dunes.vso.sdk.api;

public class PluginExecutionException extends Exception {
    public PluginExecutionException(String message) {
        super(message);
    }
}
