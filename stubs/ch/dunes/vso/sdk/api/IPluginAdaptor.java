/* Stand-in for the host SDK's plug-in adaptor: the class a finder datasource names. */
package ch.dunes.vso.sdk.api;

import ch.dunes.vso.sdk.ssl.ISslService;

public interface IPluginAdaptor {
    IPluginFactory createPluginFactory(String sessionId, String username, String password,
        IPluginNotificationHandler notificationHandler);

    void setSslService(ISslService sslService);
}
