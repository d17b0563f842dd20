/* Stand-in for the host SDK's notification handler: the notifications this plug-in sends. */
package ch.dunes.vso.sdk.api;

public interface IPluginNotificationHandler {
    void notifyMessage(ErrorLevel level, String type, String id, String message);

    void notifyElementUpdated(String type, String id);

    void notifyElementInvalidate(String type, String id);
}
