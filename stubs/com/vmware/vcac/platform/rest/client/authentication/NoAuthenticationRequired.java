/* Stand-in for the REST client's "no authentication" marker. */
package com.vmware.vcac.platform.rest.client.authentication;

public final class NoAuthenticationRequired {
    public static final NoAuthenticationRequired INSTANCE = new NoAuthenticationRequired();

    private NoAuthenticationRequired() {
    }
}
